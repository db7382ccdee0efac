/*
 * Works with a map-data FTP server, logging in anonymously at the host and port given by the
 * mapservice.host and mapservice.port system properties, or their defaults. getIds collects the
 * dataset ids listed in MapData, storeShapefile uploads the files of a local directory under one
 * remote base name, and log appends messages to the OMI log file.
 */
package org.velvivo.omi.tag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.velvivo.omi.OMI;

public class MapService {

	  public static Set getIds() throws Exception {
			Set set = new HashSet() ;
			FTPClient f = new FTPClient();
			f.connect(System.getProperty("mapservice.host", "ftp.mapservice.example"), Integer.getInteger("mapservice.port", 21));
			f.login("anonymous", "guest@mapservice.example");
			
			FTPFile files[] = f.listFiles("MapData");
			for(int i = 0; i < files.length; i++) {
				String tmp = files[i].getName() ;
				// Ids are file-name prefixes before the first dot, so "GEON12.shp" and
				// "GEON12.dbf" both add "GEON12", and the set keeps one.
				if (tmp.startsWith("GEON")) {
					int index = tmp.indexOf(".") ;
					if(index != -1) { 
						set.add(tmp.substring(0,index)) ;
					}
				}
			}
			f.disconnect();
			return set ;
		}  
	  
	  
	  public static void storeShapefile(String remoteName, String localDir) throws Exception {
			FTPClient f = new FTPClient();
			f.connect(System.getProperty("mapservice.host", "ftp.mapservice.example"), Integer.getInteger("mapservice.port", 21));
			f.login("anonymous", "guest@mapservice.example");
	
			// Binary mode sends the shapefile bytes unchanged rather than converting line endings.
			f.setFileType(FTP.BINARY_FILE_TYPE); 
			
			File dir = new File(localDir) ;
			String files[] = dir.list();
			for(int i = 0; i< files.length; i++) {
				int index = files[i].lastIndexOf(".") ;
				// With no dot, index is -1 and the whole file name becomes the extension.
				String ext = files[i].substring(index + 1) ;
				if (!new File(localDir + "/" + files[i]).isFile()) continue ;
				FileInputStream fin = new FileInputStream(localDir + "/" + files[i]) ;
				f.storeFile("/MapData/" + remoteName + "." + ext, fin);
				fin.close() ;
			}
			f.disconnect() ;
		}
	  
	  	  
	  public static void main(String[] args) throws Exception {
		  System.out.println(getIds()) ;
		  storeShapefile("test", "/") ;
	  }
	  
	  public static void log (String message) {
			// Each call opens the log in append mode and closes it again; any exception is caught
			// and dropped, so logging never throws.
			try {
				PrintWriter pw = new PrintWriter(new FileWriter(OMI.LOG, true));
				pw.println("---------------------------------------") ;
				pw.println(message) ;
				pw.flush();
				pw.close();
			} catch (Exception ex) { }
	 }
}
