/*
 * Turns JSON text from the server into either a list adapter or database rows. parseJson streams a
 * top-level array with JsonReader and keeps three fields per object for a SimpleAdapter. The other
 * parse methods let Gson bind the whole array to a LinkedList of News, then hand each item to a
 * DataBaseHelper call; they differ in which News getters feed which columns. parsePicsFromJson
 * also starts one background download per picture through getImage, which caches files in a
 * Kxpubad folder on external storage.
 */
package net.sydanix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import net.sydanix.kx_public_xhs.R;

public class JsonUtils {
	/**
	 * Set from getImage's background threads to the most recently decoded picture.
	 */
	private Bitmap bitmap = null;
	public SimpleAdapter parseJson(String jsonData,Context mcontext)     
    {     
        // If parsing fails, the adapter is still built over the objects completed before the
        // error; the object being read is not added.
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();     
                                                                     
        try {     
            StringReader sr = new StringReader(jsonData);     
            @SuppressWarnings("resource")
            JsonReader reader = new JsonReader(sr);     
            reader.beginArray();     
            while(reader.hasNext())     
            {     
                reader.beginObject();     
                HashMap<String, String> map = new HashMap<String, String>();     
                while(reader.hasNext())     
                {     
                    String tagName = reader.nextName();     
                    // nextString also accepts a JSON number and returns its text, so a numeric
                    // newsid is stored as text such as "123". Other keys go through skipValue,
                    // which keeps the reader positioned on the next name.
                    if(tagName.equals("newsid"))     
                    {     
                        String data = reader.nextString();     
                        map.put("newsid",data);     
                    }     
                    else if(tagName.equals("newstitle"))     
                    {     
                        String data = reader.nextString();     
                        map.put("newstitle",data);     
                    }     
                    else if(tagName.equals("newstime"))     
                    {     
                        String data = reader.nextString();     
                        map.put("newstime",data);     
                    }     
                    else     
                    {     
                        reader.skipValue();     
                    }     
                }     
                list.add(map);     
                reader.endObject();     
            }     
            reader.endArray();     
        } 
        catch (Exception e)     
        {     
            e.printStackTrace();     
        }
        // Each row shows newstitle in R.id.username and newstime in R.id.userip of the user
        // layout; newsid stays in the map but is not displayed.
        SimpleAdapter adapter = new SimpleAdapter(mcontext, list, R.layout.user,
				new String[] { "newstitle", "newstime" }, new int[] {R.id.username,R.id.userip});
        
        
        return adapter; 
    }     
	
	public void parseNewsFromJson(DataBaseHelper dbh,String jsonData,String titleid,String newstype){    
	       // The anonymous TypeToken subclass keeps the generic element type, so Gson builds News
	       // objects rather than generic maps.
	       Type listType = new TypeToken<LinkedList<News>>() {}.getType();     
	       Gson gson = new Gson();    
	       LinkedList<News> persons = gson.fromJson(jsonData, listType);     
	       Iterator<News> i = persons.iterator();     
	       while(i.hasNext())     
	       {     
	           News p = i.next();    
	           // newsid and newstype must be integer text, or parseInt throws
	           // NumberFormatException. That exception and any Gson error reach the caller, and
	           // rows inserted before the bad item stay in the table.
	           dbh.addnewslist(titleid,Integer.parseInt(p.getnewsid())
	        		   ,p.getnewstitle(),p.getnewstime(),Integer.parseInt(newstype),p.getnewsmemo(),p.getnewspic());
	       }     
       }     

	public void parseSerchFromJson(DataBaseHelper dbh,String jsonData){    
	       Type listType = new TypeToken<LinkedList<News>>() {}.getType();     
	       Gson gson = new Gson();    
	       LinkedList<News> persons = gson.fromJson(jsonData, listType);     
	       Iterator<News> i = persons.iterator();     
	       while(i.hasNext())     
	       {     
	           News p = i.next();    
	           // Same mapping as parseNewsFromJson but through addserchlist, without titleid or
	           // type; newsid must again be integer text.
	           dbh.addserchlist(Integer.parseInt(p.getnewsid())
	        		   ,p.getnewstitle(),p.getnewstime(),p.getnewsmemo(),p.getnewspic());
	       }     
      }     
	public void parsePicsFromJson(DataBaseHelper dbh,String jsonData){     
	       Type listType = new TypeToken<LinkedList<News>>() {}.getType();     
	       Gson gson = new Gson();    
	       LinkedList<News> persons = gson.fromJson(jsonData, listType); 
	       // The old rows are cleared only after Gson has parsed the whole input, so malformed
	       // JSON leaves the previous pictures in place.
	       dbh.dellAllDK();
	       Iterator<News> i = persons.iterator();     
	       while(i.hasNext())     
	       {     
	           News p = i.next();    
	           dbh.addpiclist(p.getnewsid(),p.getnewstitle(),p.getpicurl(),p.getnewstime());
	           // The picture name serves as both the URL suffix and the local file name; getImage
	           // returns at once or starts a thread, so this loop never waits for a download.
	           getImage("http://www.newsapp.example/xmt/photo/"+ p.getpicurl(), p.getpicurl());
	       }     
      }     
	public void parseWSFromJson(DataBaseHelper dbh,String jsonData,String titleid,String newstype){    
	       Type listType = new TypeToken<LinkedList<News>>() {}.getType();     
	       Gson gson = new Gson();    
	       LinkedList<News> persons = gson.fromJson(jsonData, listType);     
	       Iterator<News> i = persons.iterator();     
	       while(i.hasNext())     
	       {     
	           News p = i.next();    
	           // Web-service items use id, Title and addtime, and the memo column gets Title and
	           // Subtitle joined; a null Subtitle becomes the text null in it.
	           dbh.addnewslist(titleid,Integer.parseInt(p.getid())
	        		   ,p.getTitle(),p.getaddtime(),Integer.parseInt(newstype),p.getTitle()+p.getSubtitle(),p.getImgUrl());
	       }     
       }     


	public String parseWScontentFromJson(String jsonData){    
		   String info = null;
	       Type listType = new TypeToken<LinkedList<News>>() {}.getType();     
	       Gson gson = new Gson();    
	       LinkedList<News> persons = gson.fromJson(jsonData, listType);     
	       Iterator<News> i = persons.iterator();     
	       while(i.hasNext())     
	       {     
	           News p = i.next();    
	           // Each item overwrites info, so the content of the last array element is returned,
	           // or null for an empty array.
	           info = p.getNewsContent();
	       }     
		return info;
        }     
	
	 private void getImage(final String picPath,final String picname){

			 final String sdpath = Environment.getExternalStorageDirectory() + "/";
		     File file = new File( sdpath + "Kxpubad/" + picname);
		     // Names that resolve outside Kxpubad are rejected; e.g. a picname of ../x.jpg
		     // canonicalizes to the storage root and fails the prefix test.
		     if (!isInsideDir(new File(sdpath + "Kxpubad"), file)) {
		    	 return;
		     }

			// An existing file counts as cached and is not downloaded again.
			if (!file.exists()) {
				new Thread(new Runnable() { 

				  @Override 
				  public void run() { 
				   //获取到的图片 
					  URL url=null; 
					try { 
					url = new URL(picPath); 
					} catch (MalformedURLException e) { 
					e.printStackTrace(); 
					} 
					try { 
					HttpURLConnection conn = (HttpURLConnection)url.openConnection(); 
					conn.connect(); 
					InputStream is = conn.getInputStream(); 
					 File bufFile = new File(sdpath + "Kxpubad/" + picname);

			            if (!bufFile.getParentFile().exists()){ 
			                 bufFile.getParentFile().mkdirs(); 
			            } 
			            if (!bufFile.exists()){ 
			                 try { 
			                      bufFile.createNewFile(); 
			                 } catch (IOException e) { 
			                      e.printStackTrace(); 
			                 } 
			            } 
			            try {   
			                FileOutputStream fos = new FileOutputStream(bufFile); 
			                byte[] buffer = new byte[1024];   
			                int count;     
			                // Copies the stream in 1024-byte chunks until read returns -1 at its
			                // end.
			                while ((count = is.read(buffer)) > 0){  
			                  fos.write(buffer,0,count);  
			                } 
			                fos.flush(); 
			                fos.close(); 
			                is.close(); 
			                conn.disconnect(); 

			                FileInputStream fis = new FileInputStream(bufFile); 
			          	   	
			          	   	//获取资源图片  
			          	   	bitmap = BitmapFactory.decodeStream(fis);	
			                fis.close();
			            } catch (FileNotFoundException e) { 
			                 e.printStackTrace(); 
			            } catch (IOException e) { 
			                 e.printStackTrace(); 
			                 // The partly written file is deleted, so the exists check lets a
			                 // later call download it again.
			                 if(bufFile.exists()){ 
			                      bufFile.delete(); 
			                 } 
			            } 
					} catch (IOException e) { 
					e.printStackTrace(); 
					} 
				} 
				 }).start(); 
					}			
		}

	 private static boolean isInsideDir(File baseDir, File target) {
		 try {
			 // The trailing separator keeps a sibling such as Kxpubad2 from passing as inside
			 // Kxpubad, since its path does not start with Kxpubad followed by a separator. Any
			 // failure to canonicalize counts as outside.
			 String base = baseDir.getCanonicalPath() + File.separator;
			 return target.getCanonicalPath().startsWith(base);
		 } catch (IOException e) {
			 return false;
		 }
	 }
	
}
