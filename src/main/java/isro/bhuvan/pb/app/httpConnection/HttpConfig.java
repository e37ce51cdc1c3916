/*
 * Sends request bodies to a server URL over HttpURLConnection and returns the response body as a
 * string. doPost and doGet run the same steps: they escape "&" as "%26", write the text as a
 * JSON-typed POST body, then read the reply. postPhotoData instead builds a multipart body with
 * one text part and one file part. Each method catches its own I/O failures and returns whatever
 * it has read, so a failed call returns an empty or partial string, and the status code is only
 * logged.
 */
package isro.bhuvan.pb.app.httpConnection;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import isro.bhuvan.pb.app.utils.Constant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;

	public class HttpConfig {
	
	String TAG = "Pocket Bhuvan";
	
	/**
	 * This method is used for string data posting to server
	 * @param content
	 * @param posturl
	 * @return
	 */
		
	public String doPost(String content,String posturl){
	      StringBuffer response = new StringBuffer();
	      Log.v(TAG,"Content :: "+content);
	      System.out.println("The posting url :::::::"+posturl);
        
        // This runs before the try block, so a null content makes doPost throw
        // NullPointerException to the caller instead of returning. Example: "a=1&b=2" is sent as
        // "a=1%26b=2".
        String modify=content.replace("&", "%26");
       
        try 
        {
        	// Re-decodes the platform-default bytes as UTF-8; Android's default charset is UTF-8,
        	// so the text comes back unchanged.
        	content=new String(modify.getBytes(),"utf-8");
        	Log.v(TAG,"After encrypted"+content);	
		}catch (Exception e) {}
        
	    StringBuffer requestparams = new StringBuffer();
	    BasicHttpParams httpparam = new BasicHttpParams();
	    BufferedWriter bufwriter;
	    URL url;
	    HttpURLConnection con;
	    String line;
	    InputStream is;
	    int httpcode=0;
	    
	    try
	    {
	       url = new URL(posturl);
	       
	       try{ 
				con = (HttpURLConnection)url.openConnection(); 
			} catch (Exception e) {
				}
	       
	       con = (HttpURLConnection)url.openConnection();
	     
	       con.setRequestMethod("POST");
	       con.setRequestProperty("Content-Type", "application/json"); 
	       // The length is counted in default-charset bytes, and the writer below encodes UTF-8;
	       // on Android both are the same, so a character such as "é" counts as two bytes in each.
	       con.setRequestProperty("Content-Length", Integer.toString(content.getBytes().length));
	       con.setUseCaches(false); 
	       con.setDoInput(true);
	       con.setDoOutput(true);
	       // Only the connect step is bounded, at 30 seconds; no read timeout is set on this
	       // connection.
	       con.setConnectTimeout(30000);
	       
	       bufwriter = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(),"UTF-8"));
	       bufwriter.write(content);
	       bufwriter.flush();
	       // Closing the writer also closes the connection's output stream, which ends the request
	       // body before the response is read.
	       bufwriter.close();
	       
	       Log.v(TAG,"After posting************ ");
	       Log.v(TAG,"Response Code"+con.getResponseCode());
	       
	       // Codes up to 399 are read from the normal input stream; 400 and above, whose body the
	       // normal stream would not give, from the error stream.
	       if (con.getResponseCode()<400)
	       {
	      	 is = con.getInputStream();	
	       }
	       else
	       {
	       	 is = con.getErrorStream();
	       }
      	   
	       httpcode=con.getResponseCode();
		      
	       BufferedReader rd = new BufferedReader(new InputStreamReader(is));
      	   
	       while ((line = rd.readLine()) != null) 
	       {
	      	 // Each line is followed by a carriage return, so a body "a\nb" comes back as
	      	 // "a\rb\r".
	      	 response.append(line);
	         response.append('\r');
	       }
	       System.out.println("buffred data is :::::"+response);
	       rd.close();
	    }
	    catch (SocketTimeoutException e) {
	    	System.out.println("socket::::"+e.toString());
	      	e.printStackTrace();
		} catch (IOException e) {
			System.out.println("io::::"+e.toString());
			e.printStackTrace();
		}catch (Exception e) {
			System.out.println("eeeee::::"+e.toString());
		    e.printStackTrace();
		}
	    
	    Log.v(TAG,"The server response is ::::::"+httpcode+response);
	    Log.v(TAG,"The server response.toString() response is ::::::"+response.toString());
	    
	    return response.toString();
	   }
	
	
	/**
	 * This method is used for string data posting to server
	 * @param content
	 * @param posturl
	 * @return
	 */
		
	public String doGet(String content,String posturl){
	      StringBuffer response = new StringBuffer();
	      Log.v(TAG,"Content :: "+content);
	      System.out.println("The posting url :::::::"+posturl);
        
         String modify=content.replace("&", "%26");
       
         try 
         {
        	 content=new String(modify.getBytes(),"utf-8");
        	 Log.v(TAG,"After encrypted"+content);	
		}catch (Exception e) {}
        
	    StringBuffer requestparams = new StringBuffer();
	    BasicHttpParams httpparam = new BasicHttpParams();
	    BufferedWriter bufwriter;
	    URL url;
	    HttpURLConnection con;
	    String line;
	    InputStream is;
	    int httpcode=0;
	    
	    try
	    {
	       url = new URL(posturl);
	       
	       try{
				con = (HttpURLConnection)url.openConnection(); 
			} catch (Exception e) {
				}
	       
	       con = (HttpURLConnection)url.openConnection();
	     
	       // Sends a POST, not a GET, with the same headers and body handling as doPost; content
	       // is written as the request body.
	       con.setRequestMethod("POST");
	       con.setRequestProperty("Content-Type", "application/json"); 
	       con.setRequestProperty("Content-Length", Integer.toString(content.getBytes().length));
	       con.setUseCaches(false); 
	       con.setDoInput(true);
	       con.setDoOutput(true);
	       con.setConnectTimeout(30000);
	       
	       bufwriter = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(),"UTF-8"));
	       bufwriter.write(content);
	       bufwriter.flush();
	       bufwriter.close();
	       
	       Log.v(TAG,"After posting************ ");
	       Log.v(TAG,"Response Code"+con.getResponseCode());
	       
	       if (con.getResponseCode()<400)
	       {
	      	 is = con.getInputStream();	
	       }
	       else
	       {
	      	 is = con.getErrorStream();
	       }
      	   
	       httpcode=con.getResponseCode();
		      
	       BufferedReader rd = new BufferedReader(new InputStreamReader(is));
      	   
	       while ((line = rd.readLine()) != null) 
	       {
	      	 response.append(line);
	         response.append('\r');
	       }
	       System.out.println("buffred data is :::::"+response);
	       rd.close();
	    }
	    catch (SocketTimeoutException e) {
	    	System.out.println("socket::::"+e.toString());
	      	e.printStackTrace();
		} catch (IOException e) {
			System.out.println("io::::"+e.toString());
			e.printStackTrace();
		}catch (Exception e) {
			System.out.println("eeeee::::"+e.toString());
		    e.printStackTrace();
		}
	    
	    Log.v(TAG,"The server response is ::::::"+httpcode+response);
	    Log.v(TAG,"The server response.toString() response is ::::::"+response.toString());
	    
	    return response.toString();
	   }
	
	/**
	 * This method is used for both image and the data posting to server
	 * @param imgpath
	 * @param content
	 * @param posturl
	 * @return
	 */
	public String postPhotoData(String imgpath,String content,String posturl) {
        // On API 14 and later, this replaces the calling thread's StrictMode policy with one that
        // permits everything, so StrictMode does not flag the network and file I/O below when the
        // method runs on the main thread. The new policy stays in force on that thread after the
        // method returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        
        String orlpath=imgpath.replace("file://", "").
        replace("%20", " ").
        replace("content://isro.bhuvan.pb.app.provider/", "").
        replace("/external_files", "");
   
		// The file is not checked here; if it is missing, the exception comes when the entity is
		// written, and the catch blocks swallow it.
		File file2upload = new File(orlpath);
		
		StringBuffer response = new StringBuffer();
	 	HttpURLConnection con;
	 	
	 	Log.v(TAG,"Content :: "+content);
		Constant.print("The posting url :::::::"+posturl);
		if (content != null) {
			content=content.replace("&", "%26"); //web Server requires "&" to be sent as "%26"
		}
		try {
		// With null content this call throws inside the try, the catch ignores it and content
		// stays null, so the data part built below is empty.
		content=new String(content.getBytes(),"utf-8");
			Log.v(TAG,"After encrypted"+content);	
		}catch (Exception e) {}
		URL url;
		String line;
		InputStream is;
		 int httpcode=0;
		try {
			url = new URL(posturl);
			//connection...
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			// Allows 100 seconds to connect, longer than the 30 seconds the text posts use.
			con.setConnectTimeout(100000);
			
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			FileBody bin = new FileBody(file2upload);
			
			Constant.print("jsondata data"+content);
			StringBody cont = new StringBody(content != null ? content : "", Charset.forName("UTF-8"));
			
			
			// text data and image parts
			reqEntity.addPart("data", cont);
			reqEntity.addPart("photo1",bin);
			 Constant.print("Hi server response code is"+reqEntity+"::reqEntity::"+reqEntity.toString());
			
		 	con.setRequestProperty("Connection", "Keep-Alive");
		 	// The entity's content type carries its multipart boundary, so this header must come
		 	// from the same entity object that writes the body.
		 	con.addRequestProperty(reqEntity.getContentType().getName(), reqEntity.getContentType().getValue()); //adding multipart content type header
		 	
			DataOutputStream outputStream = new DataOutputStream(con.getOutputStream());
			
			//byte length of the multipart entity
			long binLength = reqEntity.getContentLength();
			
			// The whole entity, file included, is serialised into memory to build the log string
			// below; the buffer is sized to the entity's byte length, so this copy holds the
			// complete image.
			ByteArrayOutputStream out1 = new ByteArrayOutputStream((int) binLength);
			reqEntity.writeTo(out1);
			String string = new String(out1.toByteArray());
			 Log.e("test multipartEntitty:","" + string);
			Constant.print("Hi beforeee is ::conn::"+con.toString());

			BufferedWriter bufwriter = new BufferedWriter(new OutputStreamWriter(
					con.getOutputStream(),"UTF-8"));
		
					 // The body is written straight to the connection's output stream; the writer
					 // that wraps the same stream only flushes and closes it afterwards, and that
					 // close ends the request.
					 reqEntity.writeTo(con.getOutputStream());
					 Log.e("test multipartEntitty:","" + string);
			
			bufwriter.flush();
			bufwriter.close();
			Log.v(TAG,"After posting************ ");
			Log.v(TAG,"Response Code"+con.getResponseCode());
			if (con.getResponseCode() < 400) {
				is = con.getInputStream();
			} else {
				is = con.getErrorStream();
			}
			httpcode=con.getResponseCode();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			while ((line = rd.readLine()) != null) {
				response.append(line);
				response.append('\r');
			}
			Log.v(TAG,"buffred data is :::::" + response);
			rd.close();
		} catch (SocketTimeoutException e) {
			Log.v(TAG,"buffred data is ::11:::");
			e.printStackTrace();
		} catch (IOException e) {
			Log.v(TAG,"buffred data is :::22::");
			e.printStackTrace();
		} catch (Exception e) {
			Log.v(TAG,"buffred data is ::44:::");
			e.printStackTrace();
		}
		Log.v(TAG,"The server response is ::::::"+httpcode+ response);
		Log.v(TAG,"The server response.toString() response is ::::::"+response.toString());
		return response.toString();
	}
	        
}
