/* Stand-in for the installer's API (not served by any registry): an expression the installer evaluates to decide whether an install may go ahead. */
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

public interface ISelectionExpression {

	/** What the installer hands to the expression; the installer's own context also adapts to its agent and job. */
	interface EvaluationContext {
	}

	IStatus evaluate(EvaluationContext context);
}
