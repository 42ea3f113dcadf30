/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause of "column op ?" terms joined by AND. Values are bound as parameters, after the
 * same conversion as a field of their type (booleans 0/1, HttpHandler.State through its registered
 * converter); a null value with "=" becomes IS NULL and with any other operator IS NOT NULL.
 */
public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().append(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		sql.append(" AND ");
		return append(columnName, op, value);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private WhereBuilder append(String columnName, String op, Object value) {
		sql.append('"').append(columnName).append("\" ");
		if (value == null) {
			sql.append("=".equals(op.trim()) ? "IS NULL" : "IS NOT NULL");
		} else {
			// Values are bound here; xUtils writes them into the SQL text and expands IN lists.
			sql.append(op).append(" ?");
			ColumnConverter converter = ColumnConverterFactory.getColumnConverter(value.getClass());
			args.add(converter == null ? value : converter.fieldValue2ColumnValue(value));
		}
		return this;
	}

	/**
	 * The clause text; its values are added to bindArgs in order.
	 */
	public String toSql(List<Object> bindArgs) {
		bindArgs.addAll(args);
		return sql.toString();
	}
}
