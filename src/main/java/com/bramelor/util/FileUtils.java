/*
 * Scans a log directory for zip files still waiting to be uploaded and removes expired files that
 * carry the upload-success prefix, along with their saved preference entries. getFiles and
 * deleteFiles call each other: getFiles first clears expired files in its folder, and deleteFiles
 * reaches subfolders through getFiles. Files are marked as uploaded by prefixing their names,
 * which takes them out of getFiles' results. Separately, text can be read from a file between two
 * marker strings.
 */
package com.bramelor.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class FileUtils {


    /**
     * Collects .zip files in filePath and its subdirectories that lack the uploadsuccess prefix,
     * after deleting expired uploadsuccess files there. If filePath cannot be listed, the caught
     * exception leaves a partial or empty list.
     */
    public static ArrayList<String> getFiles(Context context,String filePath) {
		ArrayList<String> filelist=null;
		try {
			FileUtils.deleteFiles(context, filePath,Constant.uploadsuccess);
			filelist=new ArrayList<String>();
			File root = new File(filePath);
			File[] files = root.listFiles();
			for(File file:files){
			  if(file.isDirectory()){
				  // The recursive call also runs deleteFiles on the subfolder before listing it.
				  filelist.addAll(FileUtils.getFiles(context,file.getAbsolutePath()));//使用递归
			   LogUtils.i("文件遍历："+filePath+"下所有子目录及其文件"+file.getAbsolutePath());
			  }else{
			   LogUtils.i("文件遍历："+filePath+"下所有子目录"+file.getAbsolutePath());
			   // For example "a.zip" is kept but "uploadsuccessa.zip" and "a.log" are not.
			   if(file.getName().endsWith(Constant.zipfileSuffix) &&!file.getName().startsWith(Constant.uploadsuccess)) {
					filelist.add(file.getAbsolutePath());
			   }
			  }
			}
			return filelist;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filelist;
	}
    
    public static void renameFile(File file,String tage){
		try {
			String filename = file.getName();
			// With tage "uploadsuccess", "a.zip" becomes "uploadsuccessa.zip" in the same folder,
			// so getFiles skips it and deleteFiles may later remove it.
			String newfilename = tage+filename;
			String parent = file.getParent();
			LogUtils.i("parent :"+parent);
			file.renameTo(new File(parent+"/"+newfilename));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 删除空目录 **/  
	 public static void deleteEmptyDir(String dir) {  
	  
	        // File.delete only removes a directory that is empty, so a folder with contents logs
	        // the failure message.
	        boolean success = (new File(dir)).delete();  
	        if (success) {  
	            LogUtils.i("Successfully deleted empty directory: " + dir);  
	        } else {  
	            LogUtils.i("Failed to delete empty directory: " + dir);  
	        }  
	} 
	
	public static void deleteFiles(Context context,String filePath,String filePrefixType) {
		try {
			File root = new File(filePath);
			File[] files = root.listFiles();
			for(File file:files){
			  if(file.isDirectory()){
				  // The list returned here is discarded; the call is made so that getFiles runs
				  // deleteFiles inside the subfolder.
				  FileUtils.getFiles(context,file.getAbsolutePath());//使用递归
			   LogUtils.i("文件：" + filePath + "下所有子目录及其文件"
						+ file.getAbsolutePath());
			  }else{
			   LogUtils.i("文件删除："+filePath+"下所有子目录"+file.getAbsolutePath());
			   if(file.getName().startsWith(filePrefixType)){
				   if(System.currentTimeMillis()-file.lastModified()>Constant.outtime){
				    // The preference key is the name with the prefix removed, e.g.
				    // "uploadsuccessa.zip" maps to "a.zip", the name used before renaming.
				    FileSharePreferenceUtils.removeFile(context,  file.getName().replace(Constant.uploadsuccess, ""));
				    LogUtils.e("delete: " +  file.getName() );
				    file.delete();
				   }
			   }
			  }
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String txt2String(File file,String start,String end){
	    String result = "";
	    try(BufferedReader br = new BufferedReader(new FileReader(file))){//构造一个BufferedReader类来读取文件
	        String s = null;
	        String ss = "";
	        boolean isStart = false;
	        while((s = br.readLine())!=null){//使用readLine方法，一次读一行
	        	// The previous line is joined with the current one, so a marker broken across two
	        	// lines still matches; only the current line is kept, though.
	        	if((ss+s).contains(start)){
	        		isStart = true;
	        	}
	        	if(isStart){
	        		// Each kept line gets a leading newline: for lines "x", "<A>1", "2</A>" with
	        		// markers <A> and </A>, the result is "\n<A>1\n2</A>".
	        		result = result + "\n" + s;
	        	}
	               
	            // Reading stops on the line containing end, so anything after the first end marker
	            // is never read.
	            if((ss+s).contains(end)){
	            	break;
	            }
	            ss = s;
	        }
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	    return result;
	}
	 
	 
	 public static String getStrFromFile(String path,String start,String end){
         // Returns start itself when the file is missing, no start marker is found, or the
         // substring fails.
         String result = start;
         try{
             File file = new File(path);
             if(file.exists()){
                String subString = txt2String(file,start,end);
                LogUtils.e("subString: "+subString);
                if(subString!=null && !subString.equals("")){
                 // Takes the text between the last start and the last end; the example above gives
                 // "1\n2". When end never appears, lastIndexOf returns -1, substring throws, and
                 // the caught exception leaves start as the result.
                 result = subString.substring(subString.lastIndexOf(start)+start.length(),subString.lastIndexOf(end));
                }
             }
         }catch(Exception e){
             e.printStackTrace();
         }
         LogUtils.e("subString: "+result);
         return result;
}

	
	 //" & & &" 正斜杠 '/'   # # # 反斜杠'\'
	   public static String handlerNormalSymbol2Special(String str) throws Exception{
		   // Reverses handlerSpecialSymbol2Normal, e.g. "a&&&b###c" becomes "a/b\c".
		   return str.replace("&&&", "/").replace("###", "\\");
	   }
		
		
	   //" & & &" 正斜杠 '/'   # # # 反斜杠'\'
		public static String handlerSpecialSymbol2Normal(String str) throws Exception{
			   return str.replace("/", "&&&").replace("\\", "###");
		}

}
