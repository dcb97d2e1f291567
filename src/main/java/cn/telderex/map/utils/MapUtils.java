package cn.telderex.map.utils;

import java.text.DecimalFormat;

/**
 * 距离工具类，单位：米
 *
 */
public class MapUtils {

 private  static final double PI  =3.1415926535897932384626;

 private  static final double R  =6.371229E6;


 /**
     * 两经纬度之间的距离
     * @param longt1  点1经度 
     * @param lat1    点1纬度  
     * @param longt2  点2经度  
     * @param lat2    点2纬度 
     * @return        单位：米
     */
 public  static  double getDistance(double longt1, double lat1, double longt2, double lat2) {
         
        double x, y, distance;
         
        // Flat-earth approximation: the longitude span is scaled by the cosine of the mean
        // latitude. Longitude differences are used as given, with no wrap at ±180°.
        x = (longt2 - longt1) * PI * R
                * Math.cos(((lat1 + lat2) / 2) * PI / 180) / 180;
        // One degree of latitude is PI*R/180, about 111,199 m.
        y = (lat2 - lat1) * PI * R / 180;
         
        distance = Math.hypot(x, y);
         
        return distance;
    }
 
 /**
  * 
  * @param distance 距离,单位米
  * @return 以公里表示的距离文本
  */
 public static String formatDistance(double distance){
	 // For example, 1234.5 m formats as "1.23km".
	 DecimalFormat df = new DecimalFormat("##0.00");
	 return df.format(distance/1000)+"km";
 }
 
 /**
  * 根据纬度和距离，计算对应的经度差
  * @param longt1 点1经度
  * @param lat1   点1纬度
  * @param distance 距离，单位米
  * @return      相应纬度的经度差,单位度
  */
 public static double getLongt(double longt1,double lat1,double distance){
    	// Inverse of the longitude term in getDistance. It grows without bound as lat1 nears ±90°,
    	// where the cosine nears 0.
    	return 180*distance/(PI*R*Math.cos(lat1*PI/180));
 }
 /**
  * 根据纬度和距离，计算对应的纬度差
  * @param longt1 点1经度
  * @param lat1  点1纬度
  * @param distance 距离，单位米
  * @return  相应的纬度差,单位度
  */
 public static double getLat(double longt1,double lat1,double distance){
	 return 180*distance/(PI*R);
 }
 
 
 
 //-------测试----坐标，距离转的模拟程序-----
 public static void main(String[] args) {
	MapUtils map=new MapUtils();
	 // This should print about 20,472 m (0.2° of longitude at 23°), then about 22,240 m (0.2° of
	 // latitude).
	 double s=map.getDistance(112.0, 23.0, 112.2, 23.0);
	 System.out.println(s);
	 s=map.getDistance(112.0, 23.0, 112.0, 23.2);
	 System.out.println(s);
	 
}
}
