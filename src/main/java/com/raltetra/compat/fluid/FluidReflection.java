/*
 * Looks up classes, public methods and declared fields by name through reflection, and caches each
 * result so repeated calls skip the lookup. Class names share one map, while methods and fields
 * sit in maps attached to their owning class through ClassValue.
 */
package com.raltetra.compat.fluid;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FluidReflection {
	/**
	 * Key for the method cache: record equality compares the name and the parameter list element
	 * by element, so calls with equal type arrays share one entry.
	 */
	private record Signature(String name, List<Class<?>> parameters) {}

	private static final Class<?>[] NO_TYPES = new Class<?>[0];
	private static final Map<String, Class<?>> TYPES = new ConcurrentHashMap<>();
	private static final ClassValue<Map<Signature, Method>> METHODS = new ClassValue<>() {
		@Override protected Map<Signature, Method> computeValue(Class<?> type) { return new ConcurrentHashMap<>(); }
	};
	private static final ClassValue<Map<String, Field>> FIELDS = new ClassValue<>() {
		@Override protected Map<String, Field> computeValue(Class<?> type) { return new ConcurrentHashMap<>(); }
	};

	static Class<?> type(String name) throws ReflectiveOperationException {
		Class<?> found = TYPES.get(name);
		if (found != null) return found;
		found = Class.forName(name);
		TYPES.putIfAbsent(name, found);
		return found;
	}

	static Object call(Object target, String name, Class<?>[] types, Object... args) throws ReflectiveOperationException {
		// A Class target means a static call: the method is looked up on that class and invoked
		// with a null receiver.
		Class<?> owner = target instanceof Class<?> c ? c : target.getClass();
		// The array is cloned so later changes by the caller cannot alter a stored key; null gives
		// the same key as an empty array, which getMethod also treats as no parameters.
		Signature key = new Signature(name, types == null ? List.of() : Arrays.asList(types.clone()));
		Map<Signature, Method> methods = METHODS.get(owner);
		Method method = methods.get(key);
		if (method == null) {
			method = owner.getMethod(name, types);
			methods.putIfAbsent(key, method);
		}
		return method.invoke(target instanceof Class ? null : target, args);
	}

	static Object call(Object target, String name) throws ReflectiveOperationException {
		return call(target, name, NO_TYPES);
	}

	static Field field(Object target, String name) throws ReflectiveOperationException {
		Map<String, Field> fields = FIELDS.get(target.getClass());
		Field field = fields.get(name);
		if (field != null) return field;
		// Only fields declared by the runtime class itself are found, not inherited ones.
		field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		fields.putIfAbsent(name, field);
		return field;
	}

	static Object get(Object target, String name) throws ReflectiveOperationException {
		return field(target, name).get(target);
	}

	private FluidReflection() {}
}
