/*
 * One query condition on download records: a column name, an operator string and a value of any
 * type. All three are set in the constructor and only read afterwards.
 */
package com.data.panduola.bean;

/**
 * 下载记录查询条件：列名、运算符、值
 */
public class ParameterAppDownloadBean {

	private String columnName;
	private String operator;
	private Object value;

	public ParameterAppDownloadBean(String columnName, String operator, Object value) {
		this.columnName = columnName;
		this.operator = operator;
		this.value = value;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}
}
