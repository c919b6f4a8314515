/*
 * Copies and compares bean properties through reflection. The copy methods pass the work to
 * Spring's BeanUtils.copyProperties, which matches readable source properties to writable target
 * properties by name. The comparison and null checks instead walk the fields declared directly on
 * each object's runtime class. Failures come back as null, false or true return values rather than
 * thrown exceptions.
 */
package com.jaltatia.omada.common.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

public class BeanUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(BeanUtil.class);

    public static <T> T copyProperties(Object source, T target) {
        // A null source leaves the target unchanged and returns it; a null target returns null
        // whatever the source is.
        if (source == null) {
            return target;
        }
        if (target == null) {
            return null;
        }

        BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> T copyToNewInstance(Object source, Class<T> clazz) {
        T instance;
        if (source == null || clazz == null) {
            return null;
        }
        try {
            // getConstructor finds only a public no-argument constructor; if there is none, or if
            // any property copy fails, the catch returns null.
            instance = clazz.getConstructor().newInstance();
            BeanUtils.copyProperties(source, instance);
        } catch (Exception e) {
            return null;
        }
        return instance;
    }

    public static <T> T convert(Object source, Class<T> clazz) {
        return copyToNewInstance(source, clazz);
    }

    public static <T> List<T> convertList(List<T> source, Class<T> clazz) {
        if (source == null || clazz == null) {
            return null;
        }
        // An empty input list is returned as the same instance, not as a new list.
        if (source.size() == 0) {
            return source;
        }
        List<T> result = new ArrayList<>();
        source.forEach(t -> {
            T tDto = copyToNewInstance(t, clazz);
            // Elements that cannot be converted are dropped, so the result may be shorter than the
            // source.
            if (tDto != null) {
                result.add(tDto);
            }
        });
        return result;
    }

    public static boolean equalProperties(Object left, Object right) {
        if (left == null || right == null) {
            return false;
        }
        Class<?> clazzLeft = left.getClass();
        Class<?> clazzRight = right.getClass();
        Field[] fieldsLeft = clazzLeft.getDeclaredFields();
        Field[] fieldsRight = clazzRight.getDeclaredFields();
        try {
            // Only the left object's declared fields drive the loop, so properties that exist only
            // on the right are not compared, and inherited fields are not visited.
            for (Field fieldLeft : fieldsLeft) {
                if (fieldLeft.isSynthetic()) {
                    continue;
                }
                // Each value is read through its public getter, so a field called name is read
                // with getName; a field without such a getter throws, and the catch returns false.
                final Object valueLeft = clazzLeft.getMethod(toGetterName(fieldLeft.getName())).invoke(left);
                for (Field fieldRight : fieldsRight) {
                    if (fieldLeft.getName().equals(fieldRight.getName())) {
                        if (!fieldLeft.getType().equals(fieldRight.getType())) {
                            return false;
                        }
                        final Object valueRight = clazzRight.getMethod(toGetterName(fieldRight.getName())).invoke(right);
                        // A null value on the left makes this equals call throw, which also ends
                        // in the catch and returns false.
                        if (!valueLeft.equals(valueRight)) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Error occurred when comparing bean properties.", e);
            return false;
        }

        return true;
    }


    public static boolean propertiesEqual(Object left, Object right) {
        return equalProperties(left, right);
    }

    private static String toGetterName(String fieldName) {
        return "get" + fieldName.substring(0, 1).toUpperCase(Locale.ROOT) + fieldName.substring(1, fieldName.length());
    }

    public static boolean hasNullField(Object object) {
        Class<?> clz = object.getClass();
        Field[] fields = clz.getDeclaredFields();
        try {
            for (Field field : fields) {
                if (field.isSynthetic()) {
                    continue;
                }
                // Fields are read directly rather than through getters, so private fields without
                // accessors are checked too; primitive fields are boxed and never count as null.
                field.setAccessible(true);
                if (field.get(object) == null) {
                    return true;
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Error occurred when getting bean properties.", e);
            // Any reflection failure is reported the same way as finding a null field.
            return true;
        }

        return false;
    }

    private BeanUtil() {}
}
