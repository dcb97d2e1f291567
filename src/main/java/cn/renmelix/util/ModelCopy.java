/*
 * Copies property values between two objects, possibly of different classes, by pairing the
 * source's public get- and is-methods with the destination's setters, matched by the name after
 * the prefix. The first pass maps each source accessor by that suffix. The second pass walks the
 * destination's setters, reads the matching value and passes it on, optionally skipping nulls.
 */
package cn.renmelix.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ModelCopy {
	private static final String GETMETHOD_PREFIX = "get";
	private static final String ISMETHOD_PREFIX = "is";
	private static final String SETMETHOD_PREFIX = "set";
	private static final int GETMETHOD_PREFIX_LENGTH=GETMETHOD_PREFIX.length();
	private static final int ISMETHOD_PREFIX_LENGTH=ISMETHOD_PREFIX.length();
	/**
	 * 把一个实体模型的属性值赋给另一个实体，根据getter和setter方法来判断
	 * 
	 * @param srcModel 被复制的实体
	 * @param destModel 将要复制的实体
	 * @return 是否复制成功
	 */
	public static boolean copy(Object srcModel, Object destModel){
		return copy(srcModel, destModel,false);
	}
	
	/**
	 * 把一个实体模型的属性值赋给另一个实体，根据getter和setter方法来判断
	 * 
	 * @param srcModel 被复制的实体
	 * @param destModel 将要复制的实体
	 * @param nullIgnore 如果为true，忽略空值；否则直接赋值
	 * @return 是否复制成功
	 */
	public static boolean copy(Object srcModel, Object destModel,boolean nullIgnore){

		Class<?> otherClass = srcModel.getClass();
		Class<?> selfClass = destModel.getClass();
		Method[] otherMethods = otherClass.getMethods();
		Method[] selfMethods = selfClass.getMethods();
		if(null==otherMethods|| null==selfMethods){
			return false;
		}
		// 把model的get方法保存在map中
		Map<String,Method> getMethodMap=new HashMap<String,Method>();
		for (Method method : otherMethods) {
			if (null == method)
				continue;
			String mName = method.getName();
			// Inherited public methods count too, so getClass is stored under the key Class. If
			// both a getX and an isX exist, whichever is seen later overwrites the other.
			if (mName.startsWith(GETMETHOD_PREFIX)&&mName.length()>GETMETHOD_PREFIX_LENGTH) { // get方法
				String fieldName=mName.substring(GETMETHOD_PREFIX_LENGTH);
				getMethodMap.put(fieldName, method);
				
			}else if (mName.startsWith(ISMETHOD_PREFIX)&&mName.length()>ISMETHOD_PREFIX_LENGTH){ //is方法 
				String fieldName=mName.substring(ISMETHOD_PREFIX_LENGTH);
				getMethodMap.put(fieldName, method);
			}
		}
		// 根据set方法对相同属性完成赋值
		for (Method method : selfMethods) {
			if (null == method)
				continue;
			String mName = method.getName();
			// Setters match by name only and their parameter types are not checked here, so a type
			// mismatch surfaces as an exception from invoke.
			if (!mName.startsWith(SETMETHOD_PREFIX)||mName.length()<=SETMETHOD_PREFIX.length()) {
				continue;
			}
			// set方法跟get方法对上
			String fieldName=mName.substring(SETMETHOD_PREFIX.length());
			Method getMethod = getMethodMap.get(fieldName);
			if (null != getMethod) {
				try {
					Object result = getMethod.invoke(srcModel);
					if(null==result&&nullIgnore){
						continue;
					}
					method.invoke(destModel, result);
				} catch (Exception e) {
					e.printStackTrace();
					// Stops at the first getter or setter that throws; setters already invoked
					// keep the values they wrote.
					return false;
				}
			}

		}
		return true;
	}
}
