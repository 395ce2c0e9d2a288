/*
 * Gives the save-file path by handing off to CommonUtil.getRootFilePath.
 */
package com.valvono.gujin.util;

public class FileManager {

   public static String getSaveFilePath() {
	   return CommonUtil.getRootFilePath();
   }
}
