package com.fenvono.framework;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

//Use one file downloader and send which file to download as parameter
public class MassDownloader extends AsyncTask<String, Void, Integer>
{
	private DefaultHttpClient mHttpClient_;
	protected static final String LOG_TAG = "MassDownloader";
	protected MassGLSurfaceView mGLView_;
	protected String fileWWW_;
	protected String fileName_;
	protected String mDataDir_;
	private HttpGet mHttpGet_;
	private static final int CHUNK_SIZE = 32768;
	byte[] mFileIOBuffer_ = new byte[CHUNK_SIZE]; // For downloading

	public MassDownloader(MassGLSurfaceView aGLView)
	{
		mGLView_ = aGLView;		
		mHttpClient_ = new DefaultHttpClient();
		// A server that sends nothing for 10 s ends the download as failed.
		HttpConnectionParams.setConnectionTimeout(mHttpClient_.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(mHttpClient_.getParams(), 10000);
		mDataDir_ = MassAndroidActivity.assetsDirectory;
	}

	/**
	 * Downloads the file from the url to the specified filename. 
	 * Stores the file into the app's assets directory.
	 * @param urlString url of file to download
	 * @param filename name of file
	 * @return handle to the downloaded file
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws Exception 
	 */
	private File download(String urlString, String filename) throws ClientProtocolException, IOException, Exception {
		// An existing file is truncated. A failed download leaves the partial file in place.
		File result = new File(mDataDir_, filename);
		FileOutputStream fos = openOutput(filename, false);
		try {
			downloadPart(urlString, fos, 0, -1, null);
		} finally {
			fos.close();
		}
		return result;
	}
	/**
	 * Downloads part of the specified file. 
	 *@param urlString url of file to download
	 *@param fos stream to place the downloaded bytes
	 *@param startOffset offset in bytes to start the download
	 *@param expectedTotalLength expected number of bytes in file
	 *@throws Exception 
	 */
	private void downloadPart(String urlString, FileOutputStream fos, 
			long startOffset, long expectedTotalLength, MessageDigest digest) 
	throws ClientProtocolException, IOException, Exception 
	{
		// A negative expectedTotalLength means the length is unknown, so there is no range end and
		// no size check.
		boolean isFullDownload = expectedTotalLength >= 0;
		if (startOffset < 0) 
			throw new IllegalArgumentException("Negative startOffset:" 
					+ startOffset);
		if (isFullDownload && (startOffset > expectedTotalLength)) 
		{
			throw new IllegalArgumentException("startOffset > expectedLength" 
					+ startOffset + " " + expectedTotalLength);
		}
		InputStream in = get(urlString, startOffset, expectedTotalLength);
		try 
		{
			long bytesRead = downloadStream(in, fos, digest);
			if (isFullDownload) 
			{
				// Example: a total of 1000 from offset 400 expects 600 bytes. A mismatch is only
				// logged, and the download still counts as a success.
				long expectedBytesRead = expectedTotalLength - startOffset;
				if (expectedBytesRead != bytesRead)
				{
					MassAndroidActivity.MASS_LOG("Bad file transfer from server: " + 
							urlString + " Expected " + expectedBytesRead + 
							" Received " + bytesRead);
				}
			}
		} 
		finally 
		{
			in.close();
			mHttpGet_ = null;
		}
	}
	
	private long downloadStream(InputStream in, FileOutputStream out, MessageDigest digest) throws IOException 
	{
		long lengthReceived = 0;
		
		// An interrupt ends the loop, aborts the request and returns the partial count without an
		// error.
		while (!Thread.interrupted()) // 32k buffer
		{
			int bytesRead = in.read(mFileIOBuffer_);
			
			if (bytesRead < 0) 
			{
				return lengthReceived; // EOF
			}
			
			lengthReceived += bytesRead;
			out.write(mFileIOBuffer_, 0, bytesRead);
		}
		
		MassAndroidActivity.MASS_LOG("downloader thread interrupted.");
		mHttpGet_.abort();
		
		return lengthReceived;
	}
	
	private InputStream get(String redirectableUrl, long startOffset, 
			long expectedTotalLength) throws ClientProtocolException, IOException, Exception 
	{
		String url = normalizeUrl(redirectableUrl);
		MassAndroidActivity.MASS_LOG("Get " + url);
		
		mHttpGet_ = new HttpGet(url);
		int expectedStatusCode = 200;
		
		// Example: offset 400 and total 1000 send "bytes=400-999", and an unknown total sends
		// "bytes=400-". Offset 0 sends no Range header and expects 200.
		if (startOffset > 0) 
		{
			String range = "bytes=" + startOffset + "-";
			if (expectedTotalLength >= 0) 
			{
				range += expectedTotalLength - 1;
			}
			MassAndroidActivity.MASS_LOG("requesting byte range " + range);
			mHttpGet_.addHeader("Range", range);
			expectedStatusCode = 206;
		}
		
		HttpResponse response = mHttpClient_.execute(mHttpGet_);
		long skipped = 0;
		int statusCode = response.getStatusLine().getStatusCode();
		
		if (statusCode != expectedStatusCode) 
		{
			if (statusCode == 200 && expectedStatusCode == 206) 
			{
				// server sent the whole file, skip to the requested offset
				MassAndroidActivity.MASS_LOG("Byte range request ignored");
				skipped = startOffset;
			} 
			else
			{
				throw new IOException("Unexpected Http status code " 
						+ statusCode + " expected " + expectedStatusCode);
			}
		} 
		
		HttpEntity entity = response.getEntity();
		InputStream in = entity.getContent();

		if (skipped > 0) 
		{
			in.skip(skipped);
		}
		return in;
	}

	/**
	 * Relative names resolve against fileWWW_, while absolute URLs replace it.
	 */
	private String normalizeUrl(String url) throws MalformedURLException 
	{
	    URL baseUrl = new URL(fileWWW_);
	    return new URL(baseUrl, url).toString();
	}
	
	private FileOutputStream openOutput(String filename, boolean append) throws FileNotFoundException 
	{
		File outputFile = new File(mDataDir_, filename);
		File dir = outputFile.getParentFile();

		if (!dir.exists()) 
		{
			dir.mkdirs();
		}
		return new FileOutputStream(outputFile, append);
	}

	@Override
	protected Integer doInBackground(String... params) 
	{
		fileWWW_ = params[0];
		fileName_ = params[1];

		try 
		{
			download( fileName_, fileName_ );
		} catch (Exception e) 
		{
			return -1; // no success
		}
		finally
		{
			mHttpClient_.getConnectionManager().shutdown();
		}
		
		return 100; // success
	}

	@Override
	protected void onPostExecute(Integer result) 
	{
		mGLView_.nativeReceiveFileDownloadState(result);
	}
}
