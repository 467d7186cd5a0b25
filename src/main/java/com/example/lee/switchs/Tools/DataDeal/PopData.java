/*
 * Reads back values written by SaveData, each from the SharedPreferences file named by key. Scalar
 * methods read the entry named key itself, falling back to 0, "" or false. List methods read the
 * count stored as "NUM", where a missing count means an empty list, and then entries "0" to NUM-1
 * with the same fallbacks. Every call builds a fresh result, stores it in the matching field and
 * returns it, so a later call replaces the field.
 */
package com.example.lee.switchs.Tools.DataDeal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

//这是弹出数据的类：从SharedPreferences中弹出相应数据
public class PopData {
    //这个是Int型数据
    private int popIntValue;
    //这个是Integer数据
    private ArrayList<Integer> popIntegerList;
    //这个是Long数据
    private ArrayList<Long> popLongList;
    //这个是String型数据
    private String popStringValue;
    private ArrayList<String> popStringList;
    //这个boolean型数据
    private boolean popBoolValue;
    private ArrayList<Boolean> popBoolList;
    private ArrayList<boolean[]> popBoolArray;


    //这个是返回Int型数据
    public int popIntValue(Activity thisactivity,String key){
        SharedPreferences sharedPreferences =thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Reads entry key inside file key, the layout saveIntegerValue writes; 0 when absent.
        popIntValue=sharedPreferences.getInt(key,0);
        return popIntValue;
    }
    //这个是返回Integer列表
    public ArrayList<Integer> popIntegerList(Activity thisactivity,String key){
        // A new list on each call, so a list returned earlier is not modified by this read.
        popIntegerList=new ArrayList<Integer>();
        SharedPreferences sharedPreferences =thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        // The bound is re-read on each pass but does not change; an index missing inside the range
        // reads as 0.
        for(int SP_count=0;SP_count<sharedPreferences.getInt("NUM",0);SP_count++){
            popIntegerList.add(sharedPreferences.getInt(""+SP_count,0));
        }
        return popIntegerList;
    }
    //这个是返回Long列表
    public ArrayList<Long> popLongList(Activity thisactivity,String key){
        popLongList=new ArrayList<Long>();
        SharedPreferences sharedPreferences =thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        for(int SP_count=0;SP_count<sharedPreferences.getInt("NUM",0);SP_count++){
            // Entries are fetched with getLong, so they must have been stored as longs, as
            // saveLongList does; an int under the same index makes SharedPreferences throw
            // ClassCastException.
            popLongList.add(sharedPreferences.getLong(""+SP_count,0));
        }
        return popLongList;
    }
    //这个是返回String型数据
    public String popStringValue(Activity thisactivity,String key){
        SharedPreferences sharedPreferences =thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        popStringValue = sharedPreferences.getString(key,"");
        return popStringValue;
    }
    //这个是返回String列表
    public ArrayList<String> popStringList(Activity thisactivity,String key){
        popStringList=new ArrayList<String>();
        SharedPreferences sharedPreferences =thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        for(int SP_count=0;SP_count<sharedPreferences.getInt("NUM",0);SP_count++){
            // A missing index reads as "", so the list still has NUM elements.
            popStringList.add(sharedPreferences.getString(""+SP_count,""));
        }
        return popStringList;
    }
    //这个是返回bool型数据
    public boolean popBoolValue(Activity thisactivity,String key){
        SharedPreferences sharedPreferences =thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        popBoolValue=sharedPreferences.getBoolean(key,false);
        return popBoolValue;
    }
    //这个是返回bool列表
    public ArrayList<Boolean> popBoolList(Activity thisactivity,String key){
        popBoolList=new ArrayList<Boolean>();
        SharedPreferences sharedPreferences =thisactivity.getSharedPreferences(key, Context.MODE_PRIVATE);
        for(int SP_count=0;SP_count<sharedPreferences.getInt("NUM",0);SP_count++){
            popBoolList.add(sharedPreferences.getBoolean(""+SP_count,false));
        }
        return popBoolList;
    }
}
