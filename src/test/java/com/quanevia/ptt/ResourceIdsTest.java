package com.quanevia.ptt;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/**
 * The given R.java stays the compiled R: every resource the package holds must sit at the id R
 * gives it, and every R id that exists must name the same resource.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyPresentResourceHasTheIdThatRGivesIt() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = "com.quanevia.ptt";
		int present = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			String typeName = type.getSimpleName();
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				int byName = res.getIdentifier(f.getName(), typeName, pkg);
				if (byName != 0) {
					assertEquals(typeName + "/" + f.getName(), id, byName);
				}
				String entry;
				try {
					entry = res.getResourceEntryName(id);
				} catch (Resources.NotFoundException e) {
					continue;
				}
				present++;
				assertEquals(typeName + "/" + f.getName(), f.getName(), entry.replace('.', '_'));
				assertEquals(typeName + "/" + f.getName(), typeName, res.getResourceTypeName(id));
			}
		}
		assertEquals(true, present > 0);
	}
}
