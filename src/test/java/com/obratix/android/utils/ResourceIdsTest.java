/*
 * Checks that ResourceIds.init fills every public static int field of ResourceIds' nested classes
 * with a nonzero id, found by reflection. It also checks that named entries and the ResourceUtils
 * lookups by name give the same ids as the generated R constants.
 */
package com.obratix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.pribelio.lmzh.bilibili.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyNameResolvesToTheIdOfTheRField() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResourceIds.init(context);
        for (Class<?> group : ResourceIds.class.getClasses()) {
            for (Field field : group.getFields()) {
                // field.getInt(null) reads the static field. A 0 means the field was left unset,
                // and the assertion message names the group and the field.
                assertNotEquals(group.getSimpleName() + "." + field.getName(), 0, field.getInt(null));
            }
        }
        assertEquals(R.id.obratix_id_gameout_comfirm, ResourceIds.Id.exitConfirmButton);
        assertEquals(R.layout.obratix_login_main, ResourceIds.Layout2.loginReg);
        assertEquals(R.id.obratix_tv_xy, ResourceUtils.getIdentifierAny(context, "obratix_tv_xy"));
        assertEquals(R.layout.obratix_activity_web, ResourceUtils.getLayoutId(context, "obratix_activity_web"));
    }
}
