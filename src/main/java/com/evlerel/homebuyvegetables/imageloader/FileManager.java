/*
 * Builds the root directory path for saved files under CommonUtil's root path. The path ends with
 * a slash only when an SD card is reported.
 */
package com.evlerel.homebuyvegetables.imageloader;

public class FileManager {

	/**
	 * 返回用于作为文件保存目录的根目录路径
	 * @return 目录为sd目录时添加mykunshan/files/ ；否则为mykunshan/files
	*/
	public static String getSaveFilePath() {
		return CommonUtil.hasSDCard() ? CommonUtil.getRootFilePath() + "mykunshan/files/"
				: CommonUtil.getRootFilePath() + "mykunshan/files";
	}

}
