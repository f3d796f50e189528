/*
 * Names disk cache files by the MD5 of the image URI; once addMd5 stores a hash for that exact
 * URI, the hash is appended before hashing, so a new hash gives a new file name.
 */
package com.rennonix.happy.widget;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileNameGenerator extends Md5FileNameGenerator{
	Map<String, String> url2md5 = new ConcurrentHashMap<String, String>();
	
	@Override
	public String generate(String imageUri) {
		String md5 = url2md5.get(imageUri);
		if(md5!=null){
			return super.generate(imageUri + md5);
		}
		return super.generate(imageUri);
	}
	
	public void addMd5(String url, String md5){
		url2md5.put(url, md5);
	}
}
