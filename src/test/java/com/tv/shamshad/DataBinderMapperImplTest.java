/*
 * Checks the app's DataBinderMapperImpl: each listed binding's static inflate must return exactly
 * that class with every public field filled, nested bindings included, and the mapper must reject
 * a root whose tag names another layout or has no tag, while returning null for a layout it has no
 * entry for. Each inflation uses a new activity's inflater with the app theme.
 */
package com.tv.shamshad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import unnamed.ContentMultiRadioBinding;
import unnamed.ContentSingleRadioBinding;
import unnamed.DragDropDetailBinding;
import unnamed.GrantPermissionBinding;
import unnamed.MainBinding;
import unnamed.RecyclerviewBinding;
import unnamed.ShowUrlBinding;
import unnamed.SingleRadioDetailBinding;
import unnamed.SingleRadioMainBinding;
import unnamed.SplashBinding;
import unnamed.TabVideoBinding;
import unnamed.ToolbarBinding;
import unnamed.VideoPlayerBinding;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    /**
     * Each class here has a static inflate(LayoutInflater), which the first test calls by
     * reflection.
     */
    private static final Class<?>[] BINDINGS = {GrantPermissionBinding.class, MainBinding.class, ShowUrlBinding.class,
            SingleRadioMainBinding.class, TabVideoBinding.class, SplashBinding.class, VideoPlayerBinding.class,
            ContentMultiRadioBinding.class, ContentSingleRadioBinding.class, DragDropDetailBinding.class,
            RecyclerviewBinding.class, SingleRadioDetailBinding.class, ToolbarBinding.class};

    private static LayoutInflater newInflater() {
        // a fresh activity each time: two layouts hold the same <fragment> id
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so it applies when the activity creates its window and
        // the inflater builds views.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get().getLayoutInflater();
    }

    /** Every public field is set: views found by id, nested bindings (checked the same way) built from their include. */
    private static void assertViewsBound(ViewDataBinding binding) throws IllegalAccessException {
        // getFields returns the public fields, inherited ones included; static ones are skipped,
        // so only per-binding views and bindings are checked.
        for (Field field : binding.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            Object value = field.get(binding);
            assertNotNull(binding.getClass().getSimpleName() + "." + field.getName(), value);
            if (value instanceof ViewDataBinding) {
                assertViewsBound((ViewDataBinding) value);
            }
        }
    }

    @Test
    public void eachLayoutInflatesToItsBindingWithItsViews() throws Exception {
        for (Class<?> type : BINDINGS) {
            // The static inflate is invoked with a null receiver; assertSame then shows the mapper
            // chose this class for the layout and not a subclass or another binding.
            ViewDataBinding binding = (ViewDataBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, newInflater());
            assertSame(type, binding.getClass());
            assertViewsBound(binding);
        }
    }

    @Test
    public void taggedRootIsCheckedAgainstItsLayout() {
        // Root tagged with another layout's tag: the mapper throws IllegalArgumentException naming
        // the layout and the tag it received.
        View root = newInflater().inflate(R.layout.fragment_recyclerview, null, false);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        root.setTag("layout/item_toolbar_0");
        IllegalArgumentException wrong = assertThrows(IllegalArgumentException.class,
                () -> mapper.getDataBinder(null, root, R.layout.fragment_recyclerview));
        assertEquals("The tag for fragment_recyclerview is invalid. Received: layout/item_toolbar_0", wrong.getMessage());
        // With the tag cleared, the mapper throws a RuntimeException instead.
        root.setTag(null);
        RuntimeException untagged = assertThrows(RuntimeException.class,
                () -> mapper.getDataBinder(null, root, R.layout.fragment_recyclerview));
        assertEquals("view must have a tag", untagged.getMessage());
    }

    @Test
    public void layoutOutsideTheTableGivesNull() {
        // dialog_sleep_time has no binding, so both the single-root and the array overloads return
        // null.
        View root = newInflater().inflate(R.layout.dialog_sleep_time, null, false);
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        assertNull(mapper.getDataBinder(null, root, R.layout.dialog_sleep_time));
        assertNull(mapper.getDataBinder(null, new View[]{root}, R.layout.dialog_sleep_time));
    }
}
