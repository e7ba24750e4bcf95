package com.evsavia.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Job 23: the desktop resource script stops when its folders are absent. */
public class MatchResourcesScriptTest {

	@Test
	public void stopsWhenInputFolderIsAbsent() {
		try {
			MatchResourcesScript.main();
			fail("the script ran without its folders");
		} catch (RuntimeException e) {
			assertEquals("input doesn't exist", e.getMessage());
		}
	}
}
