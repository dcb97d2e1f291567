package com.example.mydialog.wheelcity;

/**
 * Parallel tables: PROVINCES[i] pairs with P_ID[i], CITIES[i] lists that province's cities with
 * C_ID[i], and COUNTIES[i][j] with C_C_ID[i][j] lists the areas of city j.
 */
public class AddressData {

    public static final String[] PROVINCES = new String[] {
				"上海"
	};
	public static final int[] P_ID = new int[] {
      31	
	};
	  /** all citise currently represented by the corresponding array */
    public static final String[][] CITIES = new String[][] {
			{ 
				"嘉定区",
				"黄浦区",
				"卢湾区",
				"徐汇区",
				"长宁区",
				"静安区",
				"普陀区",
				"闸北区",
				"虹口区",
				"杨浦区",
				"宝山区",
				"闵行区",
				"嘉定区",
				"浦东新区",
				"松江区",
				"金山区",
				"青浦区",
 				"南汇区",
 				"奉贤区",
				"崇明县" 
			}
	};
	public static final int[][] C_ID = new int[][] {
		{
	      3101
		}
	};
	/** all areas currently represented by the corresponding array */
	public static final String[][][] COUNTIES = new String[][][] {
			{  { "南翔镇",  "嘉定镇"  }
			}

	};
	public static final int[][][] C_C_ID = new int[][][] {
		{
   	      {310118, 310119},//嘉定区

		}

	};
}
