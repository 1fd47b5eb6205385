/*
 * Copies a tree of bundled assets onto the device filesystem. CopyResources runs only while the
 * target directory is absent from the app's files directory. It then walks the asset tree with
 * parseFiles. For each asset directory, transferFilesToFS copies every entry that lists no
 * children as a file under m_strSrcDir, keeping any file already there. The depth count is passed
 * along but never limits the walk.
 */
package com.minonia.scope;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceManager {
	
	private String m_strSrcDir = "";
	private Context m_context = null;

	public ResourceManager(String strSrcDir, Context context)
	{
		m_strSrcDir = strSrcDir;
		m_context = context;
	}
	
	public void transferFilesToFS(String currentPath, String []fileArray) throws IOException
	{
		String filePath = "";
		
		for(int i = 0; i < fileArray.length; i++) {
			filePath = currentPath + "/" + fileArray[i];
			// An entry with no listed children is treated as a file; directories have entries and
			// are left to the recursion in parseFiles.
			if(m_context.getAssets().list(filePath).length <=0){
				InputStream is=m_context.getAssets().open(filePath);
				File parentDirectory = new File(m_context.getFileStreamPath(""),currentPath);
				if(!parentDirectory.exists()){
		    		if(!parentDirectory.mkdirs()){
		                Log.e("ResourceManager","directory not created::: "+parentDirectory.getName());
		    		}
		    	}
	
	          	String fileName = String.format("%s/%s", m_strSrcDir,filePath);	
		        File fileobject = new File(fileName);
		        // Files already present are not overwritten, so a repeated walk leaves earlier
		        // copies alone.
		        if(!fileobject.exists()){
		          	int data=0;
		          	FileOutputStream fos = new FileOutputStream(fileobject);
		          	byte[] buffer = new byte[65535];
	
	          		// Copies in chunks of up to 65535 bytes, writing only the count read each
	          		// time.
	          		while((data=is.read(buffer))!= -1){
	          			fos.write(buffer, 0, data);
	          	    }
	          		fos.close();
	          	}
		        is.close();
			}
		}
	}
	
	/*********
	parseFiles finds all files inside path and any sub-path

	***********/
	public void parseFiles(String path, int depth) throws IOException
	{
	    String [] fileOrDirectory = m_context.getAssets().list(path);
	    String localPath;
	    if (fileOrDirectory != null)
	    {
	        // Files at this level are copied before recursing. Recursing on a file lists nothing,
	        // so each branch ends at its files.
	        transferFilesToFS(path, fileOrDirectory);
	    	for(int i = 0; i < fileOrDirectory.length; i++) {
	    		localPath = path + "/" + fileOrDirectory[i];
	            parseFiles(localPath, depth+1);
	        }
	    }
	}
	
	public void CopyResources(String path, int numberOfLevels)
	{
	    try
	    {
	    	// Once this directory exists, every later call skips the copy entirely.
	    	File directory = new File(m_context.getFileStreamPath(""),path);
	    	if(!directory.exists()){
	    		parseFiles(path, numberOfLevels);
	    	}
	    }
	    catch(IOException e)
	    {
	        Log.e("ResourceManager","ERROR: ",e);
	    }
	}
}
