/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.db.converter;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.ColumnDbType;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Converters by field type: the built-in ones for strings, numbers, booleans (0/1), dates (millis)
 * and byte arrays, and those the project registers (HttpHandler.State). A field whose type has no
 * converter is not stored.
 */
public class ColumnConverterFactory {

	private static final Map<Class<?>, ColumnConverter<?>> CONVERTERS = new ConcurrentHashMap<Class<?>, ColumnConverter<?>>();

	static {
		// xUtils also registers char, Character and java.sql.Date, which are missing here.
		Class<?>[] types = { String.class, byte[].class, Date.class, boolean.class, Boolean.class, byte.class,
				Byte.class, short.class, Short.class, int.class, Integer.class, long.class, Long.class, float.class,
				Float.class, double.class, Double.class };
		for (Class<?> type : types) {
			CONVERTERS.put(type, new BasicConverter(type));
		}
	}

	public static void registerColumnConverter(Class<?> columnType, ColumnConverter<?> columnConverter) {
		CONVERTERS.put(columnType, columnConverter);
	}

	/**
	 * The converter for a field or value type, or null if that type is not stored.
	 */
	@SuppressWarnings("rawtypes")
	public static ColumnConverter getColumnConverter(Class<?> columnType) {
		return CONVERTERS.get(columnType);
	}

	private static final class BasicConverter implements ColumnConverter<Object> {
		private final Class<?> type;

		BasicConverter(Class<?> type) {
			this.type = type;
		}

		@Override
		public Object getFiledValue(Cursor cursor, int index) {
			// A NULL number, boolean or date column gives 0, false or Date(0) here; xUtils returns
			// null for it.
			if (type == String.class) {
				return cursor.getString(index);
			} else if (type == byte[].class) {
				return cursor.getBlob(index);
			} else if (type == Date.class) {
				return new Date(cursor.getLong(index));
			} else if (type == boolean.class || type == Boolean.class) {
				return cursor.getInt(index) == 1;
			} else if (type == byte.class || type == Byte.class) {
				return (byte) cursor.getInt(index);
			} else if (type == short.class || type == Short.class) {
				return cursor.getShort(index);
			} else if (type == int.class || type == Integer.class) {
				return cursor.getInt(index);
			} else if (type == long.class || type == Long.class) {
				return cursor.getLong(index);
			} else if (type == float.class || type == Float.class) {
				return cursor.getFloat(index);
			}
			return cursor.getDouble(index);
		}

		/**
		 * Nothing in the project calls this (DbUtils reads a column with getFiledValue(Cursor, int)).
		 */
		@Override
		public Object getFiledValue(String value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object fieldValue2ColumnValue(Object fieldValue) {
			if (fieldValue instanceof Boolean) {
				return ((Boolean) fieldValue) ? 1 : 0;
			} else if (fieldValue instanceof Date) {
				return ((Date) fieldValue).getTime();
			}
			return fieldValue;
		}

		@Override
		public ColumnDbType getColumnDbType() {
			if (type == String.class) {
				return ColumnDbType.TEXT;
			} else if (type == byte[].class) {
				return ColumnDbType.BLOB;
			} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
				return ColumnDbType.REAL;
			}
			return ColumnDbType.INTEGER;
		}
	}
}
