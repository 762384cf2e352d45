package com.dravibex.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one SharedPreferences file chosen at construction; every read, write and delete in this
 * class goes to that file.
 */
public final class SharePref
{
	private SharedPreferences sharedPreferences;
	private Activity context;
	
	private final String defaultName = "app_sharedprefs";
	private final int defaultMode = Context.MODE_PRIVATE;
	
	/**
	 * Set default name and MODE_PRIVATE for SharedPreferences
	 * @param context 	: Activity will be called
	 */
	public SharePref(Activity context)
	{
		this.sharedPreferences	= context.getSharedPreferences(defaultName, defaultMode);
		this.context			= context;
	}
	
	/**
	 * Set MODE_PRIVATE for SharedPreferences
	 * @param context 	: Activity will be called
	 * @param name 	: SharedPreferences name
	 */
	public SharePref(Activity context, String name)
	{
		this.sharedPreferences	= context.getSharedPreferences(name, defaultMode);
		this.context			= context;
	}
	
	/**
	 * 
	 * @param context 	: Activity will be called
	 * @param name 	: SharedPreferences name
	 * @param mode 	: Share preference for share to other applications allow Context.MODE_WORLD_READABLE or Context.MODE_WORLD_WRITEABLE
	 */
	public SharePref(Activity context, String name, int mode)
	{
		this.sharedPreferences	= context.getSharedPreferences(name, mode);
		this.context			= context;
	}
	
	/**
	 * Save a single key/value pair to SharePref
	 * @return true if success save
	 * */
	@SuppressLint("CommitPrefEdits")
	public boolean setPref(String key, String value)
	{ 
		// The result is true whenever no exception was thrown; the boolean returned by commit() is
		// not consulted.
		boolean isSuccess = false;
		try
		{
			SharedPreferences.Editor editor = this.sharedPreferences.edit();
			editor.putString(key, value);
			editor.commit();
			isSuccess = true;
		} 
		catch (Exception e) {} 
		return isSuccess;
	}
	
	/**
	 * Save HashMap to SharePref 
	 * @param dict
	 * @return true if success save
	 */
	@SuppressLint("CommitPrefEdits")
	public boolean setPref(HashMap<String, String> dict)
	{
		boolean isSuccess = false;
		try
		{
			SharedPreferences.Editor editor = this.sharedPreferences.edit();
			// All entries go through one editor, so a single commit writes them together; an empty
			// map commits nothing and still returns true.
			for(Map.Entry<String, String> item:dict.entrySet())
				editor.putString(item.getKey(), item.getValue());
			editor.commit();
			return true;
		}
		catch(Exception e){}
		return isSuccess;
	}
	
	/**
	 * Get value from SharePref with a key
	 * @param key
	 * @return empty if no found data
	 */
	public String getPref(String key)
	{ 
		// A missing key and a stored empty string both come back as "".
		return this.sharedPreferences.getString(key, "");
	}
	
	/**
	 * Save entity to SharePref for namePrefix in sharedPreferences(Default value: app_sharedprefs)
	 * @param sharePrefData	:The entity is saved
	 * @param name			:An Identification of Entity
	 * 
	 * @return true		:If the save is success
	 * 			false	:If save is failure
	 */
	public <T> Boolean entityToPref(T sharePrefData, String name)
	{
		try
		{
			// getDeclaredFields returns only this class's own fields, static ones included, and
			// none inherited from superclasses.
			Field[] fieldlist = sharePrefData.getClass().getDeclaredFields();
			
			HashMap<String, String> dict = new HashMap<String, String>();
			
			/* Get name and value convert to String for add to HashMap for fast saving */
			for(Field field : fieldlist)
			{
				field.setAccessible(true);
				// Key is prefix, underscore, field name: prefix "a.User" and field "name" give
				// "a.User_name". String.valueOf turns a null field into the text "null".
				dict.put(String.format("%s_%s", name, field.getName()), String.valueOf(field.get(sharePrefData)));
			}
			
			setPref(dict);
			
			return true;
		}
		catch(Exception e){Log.e("VTC-SDK", e.getMessage());}
		return false;
	}
	
	/**
	 * Save Entity by FullName is identifier of entity (example: DemoEntity.class.getName())
	 * @param sharePrefData
	 */
	public <T> Boolean entityToPref(T sharePrefData)
	{
		// The fully qualified class name is the prefix, so prefToEntity(entity) on the same class
		// reads back the same keys.
		String namePrefix = sharePrefData.getClass().getName();
		return entityToPref(sharePrefData,namePrefix);
	}
	
	/**
	 * Get data from SharePref and bind to T entity
	 * @param entity :Data is bound
	 * 
	 */
	public <T> void prefToEntity(T entity)
	{
		String namePrefix = entity.getClass().getName();
		prefToEntity(entity, namePrefix);
	}
	
	public <T> void prefToEntity(T entity, String name)
	{
		Field[] fieldList = entity.getClass().getDeclaredFields();

		for(Field field : fieldList)
		{
			try
			{
				field.setAccessible(true);
				// Every field receives a String. A field that cannot take one (another type, or
				// a static final constant) makes set throw: it keeps its value, and the loop goes
				// on with the next field.
				field.set(entity, getPref(String.format("%s_%s", name, field.getName())));
			} catch (Exception e){
				Log.e("VTC-SDK", e.getMessage());
			}
		}
	}
	
	/**
	 * Delete all key from SharePref with name(Default value: app_sharedprefs)
	 */
	public void deletePref()
	{
		// The name passed here does not change which file is cleared.
		deletePref(defaultName);
	}
	
	/**
	 * Delete all key from the SharePref this instance was created with
	 * @param prefName not used
	 */
	public void deletePref(String prefName)
	{
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Remove entity from SharePref by Entity full name(see: getClass().getName())
	 * @param entity
	 */
	public <T> void removePref(T entity)
	{
		try
		{
			String namePrefix = entity.getClass().getName();
			removePref(entity, namePrefix);
		}catch(Exception e){}
	}
	
	/**
	 * Remove entity from SharePref by prefName
	 * @param entity
	 * @param prefName
	 */
	public <T> void removePref(T entity, String prefName)
	{

		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		Field[] fieldList = entity.getClass().getDeclaredFields();
		
		for(Field field : fieldList)
		{
			field.setAccessible(true);
			// Builds the same keys entityToPref wrote for this prefix and field set, then removes
			// them in one commit.
			editor.remove(String.format("%s_%s", prefName, field.getName()));
		}
		
		editor.commit();
	}
	
	/**
	 * get context for used on SharePref
	 */
	public Activity getShareContext()
	{
		return this.context;
	}
}
