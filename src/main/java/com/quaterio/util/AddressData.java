/*
 * Holds parallel arrays of region names and numeric ids, nested by level so that each name's
 * indexes match its id's.
 */
package com.quaterio.util;

public class AddressData
{
	/* 省，直辖市 */
	public String[] PROVINCES = { "上海" };
	public int[] P_ID = { 31 };//省，市id
	//市，县
	public String[][] CITIES = { { "嘉定区" } };
	public int[][] C_ID = { { 3101 } };//市，县id
	//县，镇
	public String[][][] COUNTIES = { { { "南翔镇", "嘉定镇" } } };
	public int[][][] C_C_ID = { { { 310118, 310119 } } };//县，镇id
}
