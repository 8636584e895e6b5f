// Part of the stand-in for the Firebase Realtime Database: turns written Java values into tree
// nodes and nodes back into the types callers ask for. Beans are mapped by their public getters
// and fields; values are set back through setters, else a field of the property's name.
package com.google.firebase.database;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

final class ClassMapper {

    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

    private ClassMapper() {
    }

    /** A written value as a tree node; ServerValue.TIMESTAMP becomes the current time. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        // Short and Byte are widened to long here, while Firebase's mapper rejects them and
        // accepts only int, long, float and double.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        // Characters become strings and enums their toString(); Firebase's mapper rejects
        // Character values and writes an enum's name(), which differs when toString() is
        // overridden.
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        TreeMap<String, Object> node = Tree.newMap();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // The placeholder takes this device's clock at write time; the real database stores
            // the server's time instead.
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return System.currentTimeMillis();
            }
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                put(node, (String) entry.getKey(), entry.getValue());
            }
        } else if (value instanceof Collection) {
            // Any Collection, a Set included, is written as a list keyed 0, 1, 2 and so on;
            // Firebase's mapper accepts only Lists and throws for other collections.
            int index = 0;
            for (Object element : (Collection<?>) value) {
                put(node, String.valueOf(index++), element);
            }
        } else {
            // Arrays land here too and, having no getters or public fields, come out as null, so
            // writing one deletes the location; Firebase's mapper throws for arrays instead.
            bean(value.getClass()).write(value, node);
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    /** A node as the given type; throws DatabaseException where it can't be converted. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Type type) {
        if (node == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw) && node instanceof Map) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : Tree.asMap(node).entrySet()) {
                    map.put(entry.getKey(), convert(entry.getValue(), arguments[1]));
                }
                return (T) map;
            }
            if (Collection.class.isAssignableFrom(raw) && Tree.toPlain(node) instanceof List) {
                List<Object> list = new ArrayList<>();
                for (Object element : (List<?>) Tree.toPlain(node)) {
                    list.add(element == null ? null : convert(ClassMapper.toTree(element), arguments[0]));
                }
                return (T) list;
            }
            throw cannotConvert(node, raw);
        }
        if (!(type instanceof Class)) {
            return (T) Tree.toPlain(node);
        }
        Class<?> target = (Class<?>) type;
        if (target == Object.class || (Map.class.isAssignableFrom(target) && node instanceof Map)
                || (Collection.class.isAssignableFrom(target) && Tree.toPlain(node) instanceof List)) {
            return (T) Tree.toPlain(node);
        }
        if (target == String.class || target == Boolean.class || target == boolean.class) {
            if (target == String.class ? !(node instanceof String) : !(node instanceof Boolean)) {
                throw cannotConvert(node, target);
            }
            return (T) node;
        }
        if (node instanceof Number) {
            Number number = (Number) node;
            if (target == Long.class || target == long.class) {
                return (T) Long.valueOf(number.longValue());
            }
            if (target == Integer.class || target == int.class) {
                // Integer targets take intValue(), so a long outside the int range wraps silently;
                // Firebase's mapper throws a DatabaseException for out-of-range values.
                return (T) Integer.valueOf(number.intValue());
            }
            if (target == Double.class || target == double.class) {
                return (T) Double.valueOf(number.doubleValue());
            }
            if (target == Float.class || target == float.class) {
                return (T) Float.valueOf(number.floatValue());
            }
        }
        if (target.isEnum() && node instanceof String) {
            // An unknown constant name throws IllegalArgumentException from Enum.valueOf, not the
            // DatabaseException Firebase's mapper raises.
            return (T) Enum.valueOf(target.asSubclass(Enum.class), (String) node);
        }
        if (!(node instanceof Map) || target.isPrimitive() || Number.class.isAssignableFrom(target)
                || Map.class.isAssignableFrom(target) || Collection.class.isAssignableFrom(target)) {
            throw cannotConvert(node, target);
        }
        return (T) bean(target).read(Tree.asMap(node));
    }

    private static DatabaseException cannotConvert(Object node, Class<?> target) {
        return new DatabaseException("Can't convert object of type " + node.getClass().getName()
                + " to type " + target.getName());
    }

    private static Bean bean(Class<?> type) {
        Bean bean = BEANS.get(type);
        if (bean == null) {
            bean = new Bean(type);
            BEANS.put(type, bean);
        }
        return bean;
    }

    /** getFooBar, isFooBar and setFooBar name fooBar; a leading run of capitals is lower-cased. */
    private static String propertyName(String methodName) {
        String name = methodName.substring(methodName.startsWith("is") ? 2 : 3);
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static final class Bean {

        private final Class<?> type;
        private final Map<String, String> properties = new HashMap<>();
        private final Map<String, Method> getters = new HashMap<>();
        private final Map<String, Method> setters = new HashMap<>();
        private final Map<String, Field> fields = new HashMap<>();

        Bean(Class<?> type) {
            this.type = type;
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if ((name.startsWith("get") || name.startsWith("is")) && method.getParameterTypes().length == 0
                        && method.getReturnType() != void.class && method.getDeclaringClass() != Object.class
                        && !Modifier.isStatic(method.getModifiers()) && !method.isBridge() && included(method)) {
                    getters.put(propertyName(name), method);
                    properties.put(propertyName(name).toLowerCase(Locale.US), propertyName(name));
                }
            }
            for (Field field : type.getFields()) {
                if (usable(field)) {
                    properties.put(field.getName().toLowerCase(Locale.US), field.getName());
                }
            }
            for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
                for (Method method : current.getDeclaredMethods()) {
                    if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                            && method.getReturnType() == void.class && !Modifier.isStatic(method.getModifiers())
                            && !method.isBridge() && included(method)) {
                        String name = propertyName(method.getName());
                        String existing = properties.get(name.toLowerCase(Locale.US));
                        if (existing != null && !existing.equals(name)) {
                            throw new DatabaseException("Found setter with invalid case-sensitive name: " + method.getName());
                        }
                        if (existing != null && !setters.containsKey(name)) {
                            method.setAccessible(true);
                            setters.put(name, method);
                        }
                    }
                }
                for (Field field : current.getDeclaredFields()) {
                    String name = field.getName();
                    if (usable(field) && properties.containsKey(name.toLowerCase(Locale.US)) && !fields.containsKey(name)) {
                        field.setAccessible(true);
                        fields.put(name, field);
                    }
                }
            }
        }

        private static boolean included(AccessibleObject member) {
            return !member.isAnnotationPresent(Exclude.class);
        }

        private static boolean usable(Field field) {
            int modifiers = field.getModifiers();
            return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && included(field);
        }

        void write(Object bean, Map<String, Object> node) {
            try {
                for (String name : properties.values()) {
                    Method getter = getters.get(name);
                    put(node, name, getter != null ? getter.invoke(bean) : fields.get(name).get(bean));
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize " + type.getName() + ": " + e.getCause());
            }
        }

        Object read(Map<String, Object> node) {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object bean = constructor.newInstance();
                for (Map.Entry<String, Object> entry : node.entrySet()) {
                    Method setter = setters.get(entry.getKey());
                    Field field = fields.get(entry.getKey());
                    if (setter != null) {
                        setter.invoke(bean, (Object) convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    } else if (field != null) {
                        field.set(bean, convert(entry.getValue(), field.getGenericType()));
                    } else if (!type.isAnnotationPresent(IgnoreExtraProperties.class)) {
                        Logger.getLogger("ClassMapper").warning("No setter/field for " + entry.getKey() + " found on class " + type.getName());
                    }
                }
                return bean;
            } catch (NoSuchMethodException e) {
                throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not deserialize " + type.getName() + ": " + e.getCause());
            }
        }
    }
}
