/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small ORM over the app's SQLite database "xUtils.db". An entity is stored in the table named by
 * its @Table (else its class name with '.' replaced by '_'); every non-static field that is not
 * @Transient and whose type has a column converter is a column, named by its @Column or else by the
 * field. The key is the @Id field, else the field named _id or id; an int or long key is
 * autoincrement. Tables are created on the first save; reading or changing a table that does not
 * exist finds null (count 0) and changes nothing.
 */
public class DbUtils {

	private static final String DB_NAME = "xUtils.db";
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		DbUtils db = INSTANCES.get(path);
		if (db == null || !db.database.isOpen()) {
			SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
			db = new DbUtils(helper.getWritableDatabase());
			INSTANCES.put(path, db);
		}
		return db;
	}

	// ---------------------------------------------------------------- find

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	public <T> T findFirst(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
		return findFirst(Selector.from(entityType).where(whereBuilder));
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> List<T> findAll(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
		return findAll(Selector.from(entityType).where(whereBuilder));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		TableInfo table = new TableInfo(selector.getEntityType());
		if (!tableIsExist(table.name)) {
			return null;
		}
		List<Object> args = new ArrayList<Object>();
		String sql = selector.toSql(table.name, args);
		String[] selectionArgs = new String[args.size()];
		for (int i = 0; i < selectionArgs.length; i++) {
			selectionArgs[i] = String.valueOf(args.get(i));
		}
		List<T> list = new ArrayList<T>();
		try {
			Cursor cursor = database.rawQuery(sql, selectionArgs);
			try {
				while (cursor.moveToNext()) {
					list.add((T) table.read(cursor));
				}
			} finally {
				cursor.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
		return list;
	}

	public long count(Class<?> entityType) throws DbException {
		TableInfo table = new TableInfo(entityType);
		if (!tableIsExist(table.name)) {
			return 0;
		}
		try {
			SQLiteStatement statement = database.compileStatement("SELECT COUNT(*) FROM \"" + table.name + "\"");
			try {
				return statement.simpleQueryForLong();
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	// ---------------------------------------------------------------- save

	/**
	 * Inserts the entity; an autoincrement key is left to the database and not written back.
	 */
	public void save(Object entity) throws DbException {
		insert(new TableInfo(entity.getClass()), entity, false, false);
	}

	/**
	 * Inserts the entity and writes the new autoincrement key back into it.
	 */
	public boolean saveBindingId(Object entity) throws DbException {
		return insert(new TableInfo(entity.getClass()), entity, true, false) > 0;
	}

	public void saveAll(List<?> entities) throws DbException {
		for (Object entity : entities) {
			save(entity);
		}
	}

	/**
	 * An autoincrement entity without a key is inserted (and gets its key), one with a key is
	 * updated; any other entity is inserted or replaced by its key.
	 */
	public void saveOrUpdate(Object entity) throws DbException {
		TableInfo table = new TableInfo(entity.getClass());
		if (table.autoIncrement && table.hasId(entity)) {
			update(entity);
		} else {
			insert(table, entity, true, true);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		for (Object entity : entities) {
			saveOrUpdate(entity);
		}
	}

	// ---------------------------------------------------------------- update

	/**
	 * Updates the row with the entity's key: the named columns, or all columns if none are named (a
	 * name of the key column is ignored).
	 */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		TableInfo table = new TableInfo(entity.getClass());
		if (!table.hasId(entity)) {
			throw new DbException("this entity[" + entity.getClass().getName() + "]'s id value is null");
		}
		List<Object> args = new ArrayList<Object>();
		String set = table.setClause(entity, updateColumnNames, args);
		args.add(table.value(entity, table.id));
		update(table, set, "\"" + table.idColumn + "\" = ?", args);
	}

	/**
	 * Updates the rows matching whereBuilder with the entity's values of the named columns (all if
	 * none are named).
	 */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		TableInfo table = new TableInfo(entity.getClass());
		List<Object> args = new ArrayList<Object>();
		String set = table.setClause(entity, updateColumnNames, args);
		update(table, set, whereBuilder.toSql(args), args);
	}

	public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
		for (Object entity : entities) {
			update(entity, updateColumnNames);
		}
	}

	// ---------------------------------------------------------------- delete

	public void delete(Object entity) throws DbException {
		TableInfo table = new TableInfo(entity.getClass());
		if (!tableIsExist(table.name)) {
			return;
		}
		if (!table.hasId(entity)) {
			throw new DbException("this entity[" + entity.getClass().getName() + "]'s id value is null");
		}
		List<Object> args = new ArrayList<Object>();
		args.add(table.value(entity, table.id));
		execute("DELETE FROM \"" + table.name + "\" WHERE \"" + table.idColumn + "\" = ?", args, false);
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo table = new TableInfo(entityType);
		if (tableIsExist(table.name)) {
			List<Object> args = new ArrayList<Object>();
			execute("DELETE FROM \"" + table.name + "\" WHERE " + whereBuilder.toSql(args), args, false);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		TableInfo table = new TableInfo(entityType);
		if (tableIsExist(table.name)) {
			execute("DELETE FROM \"" + table.name + "\"", new ArrayList<Object>(), false);
		}
	}

	// ---------------------------------------------------------------- tables

	public void dropTable(Class<?> entityType) throws DbException {
		execute("DROP TABLE IF EXISTS \"" + new TableInfo(entityType).name + "\"", new ArrayList<Object>(), false);
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		return tableIsExist(new TableInfo(entityType).name);
	}

	private boolean tableIsExist(String tableName) throws DbException {
		try {
			SQLiteStatement statement = database.compileStatement(
					"SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?");
			try {
				statement.bindString(1, tableName);
				return statement.simpleQueryForLong() > 0;
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void createTableIfNotExist(TableInfo table) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (\"")
				.append(table.idColumn).append("\" ").append(table.dbType(table.id)).append(" PRIMARY KEY")
				.append(table.autoIncrement ? " AUTOINCREMENT" : "");
		for (Map.Entry<String, Field> column : table.columns.entrySet()) {
			sql.append(", \"").append(column.getKey()).append("\" ").append(table.dbType(column.getValue()));
		}
		execute(sql.append(')').toString(), new ArrayList<Object>(), false);
	}

	// ---------------------------------------------------------------- statements

	/**
	 * Inserts the entity and returns the new row id. An autoincrement key is left to the database,
	 * and with bindId written back into the entity; any other key is inserted, and with replace a row
	 * with the same key is replaced.
	 */
	private long insert(TableInfo table, Object entity, boolean bindId, boolean replace) throws DbException {
		createTableIfNotExist(table);
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		if (!table.autoIncrement) {
			names.append('"').append(table.idColumn).append('"');
			marks.append('?');
			args.add(table.value(entity, table.id));
		}
		for (Map.Entry<String, Field> column : table.columns.entrySet()) {
			names.append(names.length() > 0 ? ", " : "").append('"').append(column.getKey()).append('"');
			marks.append(marks.length() > 0 ? ", ?" : "?");
			args.add(table.value(entity, column.getValue()));
		}
		String sql = (replace ? "INSERT OR REPLACE INTO \"" : "INSERT INTO \"") + table.name + "\""
				+ (names.length() > 0 ? " (" + names + ") VALUES (" + marks + ")" : " DEFAULT VALUES");
		long rowId = execute(sql, args, true);
		if (bindId && table.autoIncrement && rowId > 0) {
			try {
				Class<?> idType = table.id.getType();
				table.id.set(entity, idType == int.class || idType == Integer.class ? (Object) Integer.valueOf((int) rowId)
						: Long.valueOf(rowId));
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
		return rowId;
	}

	private void update(TableInfo table, String set, String where, List<Object> args) throws DbException {
		if (set.length() > 0 && tableIsExist(table.name)) {
			execute("UPDATE \"" + table.name + "\" SET " + set + " WHERE " + where, args, false);
		}
	}

	/**
	 * Runs one statement with its values bound; returns the row id of an insert.
	 */
	private long execute(String sql, List<Object> args, boolean insert) throws DbException {
		try {
			SQLiteStatement statement = database.compileStatement(sql);
			try {
				for (int i = 0; i < args.size(); i++) {
					Object value = args.get(i);
					if (value == null) {
						statement.bindNull(i + 1);
					} else if (value instanceof byte[]) {
						statement.bindBlob(i + 1, (byte[]) value);
					} else if (value instanceof Float || value instanceof Double) {
						statement.bindDouble(i + 1, ((Number) value).doubleValue());
					} else if (value instanceof Number) {
						statement.bindLong(i + 1, ((Number) value).longValue());
					} else {
						statement.bindString(i + 1, value.toString());
					}
				}
				if (insert) {
					return statement.executeInsert();
				}
				statement.execute();
				return 0;
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * The table, key and columns of one entity class, found by reflection on each use (so a
	 * converter registered later is taken into account).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static final class TableInfo {
		final Class<?> type;
		final String name;
		final Field id;
		final String idColumn;
		final boolean autoIncrement;
		final Map<String, Field> columns = new LinkedHashMap<String, Field>();

		TableInfo(Class<?> type) throws DbException {
			this.type = type;
			Table table = type.getAnnotation(Table.class);
			this.name = table != null ? table.name() : type.getName().replace('.', '_');
			List<Field> fields = new ArrayList<Field>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| field.isAnnotationPresent(Transient.class)
							|| ColumnConverterFactory.getColumnConverter(field.getType()) == null) {
						continue;
					}
					field.setAccessible(true);
					fields.add(field);
				}
			}
			Field key = null;
			for (Field field : fields) {
				if (field.isAnnotationPresent(Id.class)) {
					key = field;
				}
			}
			for (String keyName : Arrays.asList("_id", "id")) {
				for (Field field : fields) {
					if (key == null && field.getName().equals(keyName)) {
						key = field;
					}
				}
			}
			if (key == null) {
				throw new DbException("the entity [" + type.getName() + "] has no id");
			}
			this.id = key;
			this.idColumn = columnName(key);
			Class<?> idType = key.getType();
			this.autoIncrement = idType == int.class || idType == Integer.class || idType == long.class
					|| idType == Long.class;
			for (Field field : fields) {
				if (field != key) {
					columns.put(columnName(field), field);
				}
			}
		}

		private static String columnName(Field field) {
			Column column = field.getAnnotation(Column.class);
			return column != null && column.column().length() > 0 ? column.column() : field.getName();
		}

		String dbType(Field field) {
			return ColumnConverterFactory.getColumnConverter(field.getType()).getColumnDbType().name();
		}

		/**
		 * Whether the entity has a key: not null, and not 0 for an autoincrement key.
		 */
		boolean hasId(Object entity) throws DbException {
			Object value = value(entity, id);
			return value != null && !(autoIncrement && ((Number) value).longValue() == 0);
		}

		Object value(Object entity, Field field) throws DbException {
			try {
				Object value = field.get(entity);
				if (value == null) {
					return null;
				}
				ColumnConverter converter = ColumnConverterFactory.getColumnConverter(field.getType());
				return converter.fieldValue2ColumnValue(value);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		/**
		 * "a" = ?, "b" = ? for the named columns (all if none are named); their values go to args.
		 */
		String setClause(Object entity, String[] columnNames, List<Object> args) throws DbException {
			List<String> names = Arrays.asList(columnNames);
			StringBuilder set = new StringBuilder();
			for (Map.Entry<String, Field> column : columns.entrySet()) {
				if (names.isEmpty() || names.contains(column.getKey())) {
					set.append(set.length() > 0 ? ", " : "").append('"').append(column.getKey()).append("\" = ?");
					args.add(value(entity, column.getValue()));
				}
			}
			return set.toString();
		}

		Object read(Cursor cursor) throws DbException {
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object entity = constructor.newInstance();
				read(cursor, entity, idColumn, id);
				for (Map.Entry<String, Field> column : columns.entrySet()) {
					read(cursor, entity, column.getKey(), column.getValue());
				}
				return entity;
			} catch (Exception e) {
				throw new DbException(e);
			}
		}

		private static void read(Cursor cursor, Object entity, String columnName, Field field)
				throws IllegalAccessException {
			int index = cursor.getColumnIndex(columnName);
			if (index < 0) {
				return;
			}
			if (cursor.isNull(index)) {
				if (!field.getType().isPrimitive()) {
					field.set(entity, null);
				}
				return;
			}
			field.set(entity, ColumnConverterFactory.getColumnConverter(field.getType()).getFiledValue(cursor, index));
		}
	}
}
