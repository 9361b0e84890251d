/*
 * Checks that PersistentPropertyUtils stores values as workspace persistent properties under a
 * QualifiedName built from qualifier and local name, so both access forms and IFile itself read
 * the same value. It also checks how null and nonexistent resources are treated, and which bean
 * properties BeanUtils writes. All tests add files to the one project made before them.
 */
package com.ibm.idz.system.utils2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.QualifiedName;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PersistentPropertyUtilsTest {

	static IProject project;

	@BeforeAll
	static void createProject() throws Exception {
		project = TestProjects.project("properties", null);
	}

	@Test
	void storedValueIsReadBackThroughEitherForm() throws Exception {
		IFile file = TestProjects.file(project, "A.cbl", "text");
		PersistentPropertyUtils.setPersistentProperty("plugin.a", file, "encoding", "IBM-037");
		// The qualifier and local name map one to one onto the key, so IFile reads the stored
		// value directly.
		QualifiedName key = PersistentPropertyUtils.createQualifiedName("plugin.a", "encoding");
		assertEquals("IBM-037", PersistentPropertyUtils.getPersistentProperty(key, file));
		assertEquals("IBM-037", file.getPersistentProperty(key));

		PersistentPropertyUtils.setPersistentProperty(key, file, "IBM-1047");
		assertEquals("IBM-1047", PersistentPropertyUtils.getPersistentProperty("plugin.a", file, "encoding"));
		// Setting null removes the property.
		PersistentPropertyUtils.setPersistentProperty(key, file, null);
		assertNull(PersistentPropertyUtils.getPersistentProperty(key, file));
	}

	@Test
	void nullInputsGiveNullAndAMissingResourceGivesEmpty() {
		// This is only a handle; the file is never created.
		IFile missing = project.getFile("missing.cbl");
		assertNull(PersistentPropertyUtils.getPersistentProperty("plugin.a", null, "encoding"));
		assertNull(PersistentPropertyUtils.getPersistentProperty(null, missing));
		// A nonexistent resource reads as an empty string rather than null. The set call before
		// the second read neither throws nor changes that result.
		assertEquals("", PersistentPropertyUtils.getPersistentProperty("plugin.a", missing, "encoding"));
		PersistentPropertyUtils.setPersistentProperty("plugin.a", missing, "encoding", "IBM-037");
		assertEquals("", PersistentPropertyUtils.getPersistentProperty("plugin.a", missing, "encoding"));
	}

	/**
	 * Of its five getters, fileName and recordLength have a setter and a field, remark has both
	 * but stays null, computed has no field and readOnly has no setter.
	 */
	public static class Bean {
		private String fileName = "A.cbl";
		private int recordLength = 80;
		private String remark;

		public String getFileName() { return fileName; }
		public void setFileName(String fileName) { this.fileName = fileName; }
		public int getRecordLength() { return recordLength; }
		public void setRecordLength(int recordLength) { this.recordLength = recordLength; }
		public String getRemark() { return remark; }
		public void setRemark(String remark) { this.remark = remark; }
		public String getComputed() { return "computed"; }
		public void setComputed(String computed) { }
		public String getReadOnly() { return fileName; }
	}

	@Test
	void beanPropertiesWithGetterSetterAndFieldAreStored() throws Exception {
		IFile file = TestProjects.file(project, "bean.txt", "text");
		// Only fileName and the int recordLength, stored as its decimal text, are written. The
		// null remark, the fieldless computed and the setterless readOnly are all skipped.
		BeanUtils.setBeanToPersistentProperties(file, new Bean(), "plugin.bean");
		assertEquals("A.cbl", file.getPersistentProperty(new QualifiedName("plugin.bean", "fileName")));
		assertEquals("80", file.getPersistentProperty(new QualifiedName("plugin.bean", "recordLength")));
		assertNull(file.getPersistentProperty(new QualifiedName("plugin.bean", "remark")));
		assertNull(file.getPersistentProperty(new QualifiedName("plugin.bean", "computed")));
		assertNull(file.getPersistentProperty(new QualifiedName("plugin.bean", "readOnly")));
	}
}
