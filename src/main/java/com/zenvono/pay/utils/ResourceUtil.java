/*
 * Looks up resource IDs by name at run time in the app's own package through
 * Resources.getIdentifier, one method per resource type. Each returns 0 when no resource of that
 * name and type exists, so a misspelled name shows up only at run time; ImageLoader looks up its
 * placeholder color this way.
 */
package com.zenvono.pay.utils;

import android.content.Context;

/**
 * 资源属性读取工具类，根据getPackageName和getResources，
 * 读取对应的xml文件，中对应的属性
 */
public  class ResourceUtil {
	  public static int getLayoutId(Context context, String name) {
	        return context.getResources().getIdentifier(name, "layout",
	                context.getPackageName());
	    }

	    public static int getStringId(Context context, String name) {
	        return context.getResources().getIdentifier(name, "string",
	                context.getPackageName());
	    }
	    public static int getDrawableId(Context context, String name) {
	        return context.getResources().getIdentifier(name, "drawable",
	                context.getPackageName());
	    }
	    public static int getIdId(Context context, String name) {
	        // The "id" type finds view IDs declared with @+id in layouts.
	        return context.getResources().getIdentifier(name, "id",
	                context.getPackageName());
	    }
	    public static int getColorId(Context context, String name) {
	        return context.getResources().getIdentifier(name, "color",
	                context.getPackageName());
	    }
	    public static int getArrayId(Context context, String name) {
	        return context.getResources().getIdentifier(name, "array",
	                context.getPackageName());
	    }

}
