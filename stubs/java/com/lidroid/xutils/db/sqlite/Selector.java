/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one entity class: an optional WHERE, ORDER BY terms in the order given, and a limit.
 */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private final List<String> orderBy = new ArrayList<String>();
	private int limit = -1;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public Selector where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Selector where(String columnName, String op, Object value) {
		this.whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		whereBuilder.and(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy.add("\"" + columnName + "\"" + (desc ? " DESC" : ""));
		return this;
	}

	/**
	 * Sorts by the first column, then by the second, each descending when its flag is true
	 * (PackageManagerImpl: by lastModifiedTime, then fileSize).
	 */
	public Selector orderBy(String columnName1, String columnName2, boolean desc1, boolean desc2) {
		return orderBy(columnName1, desc1).orderBy(columnName2, desc2);
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	/**
	 * The SELECT statement on tableName; the WHERE values are added to bindArgs.
	 */
	public String toSql(String tableName, List<Object> bindArgs) {
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
		if (whereBuilder != null) {
			sql.append(" WHERE ").append(whereBuilder.toSql(bindArgs));
		}
		for (int i = 0; i < orderBy.size(); i++) {
			sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
		}
		// limit(0) gives LIMIT 0 here; xUtils writes no LIMIT unless the limit is above zero.
		if (limit >= 0) {
			sql.append(" LIMIT ").append(limit);
		}
		return sql.toString();
	}
}
