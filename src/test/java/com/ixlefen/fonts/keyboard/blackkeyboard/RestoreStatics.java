/*
 * Before each test, saves every static, non-final field declared on the listed classes, then
 * writes those values back after the test, even when it fails. ArrayList values are copied, so
 * items added or removed during the test are undone too. Other objects are kept by reference, so
 * changes made inside them stay.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import com.manager.AnimeStartHomeActivity;
import com.manager.LogException;
import com.manager.ad_class.Ads_Controller;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dictionary.DictionaryLoadTask;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Puts back after each test the app's statics (settings, ad state, photo files), which live on from
 * one test class to the next in the JVM, so that the classes pass in any order.
 */
public class RestoreStatics implements TestRule {
    /**
     * Only fields declared on these classes are covered; fields inherited from superclasses are
     * left as they are.
     */
    private static final Class<?>[] OWNERS = {KeyboardSettings.class, Ads_Controller.class, LogException.class,
            AnimeStartHomeActivity.class, AnimeChooseKeypadImageActivity.class, DictionaryLoadTask.class};

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                Map<Field, Object> saved = new HashMap<>();
                for (Class<?> owner : OWNERS)
                    for (Field field : owner.getDeclaredFields())
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                            field.setAccessible(true);
                            Object value = field.get(null);
                            // Without the copy, the saved entry would be the same list the test
                            // changes, and restoring it would undo nothing.
                            saved.put(field, value instanceof ArrayList ? new ArrayList<>((ArrayList<?>) value) : value);
                        }
                try {
                    test.evaluate();
                } finally {
                    for (Map.Entry<Field, Object> entry : saved.entrySet())
                        entry.getKey().set(null, entry.getValue());
                }
            }
        };
    }
}
