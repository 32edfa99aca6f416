/*
 * Feeds a list of Video objects to a list view, one R.layout.itemvideo row per item, each showing
 * the title and a thumbnail loaded in the background. The constructor configures and initialises
 * the ImageLoader instance. getView then starts one load per row, and its callbacks switch the row
 * between a progress bar and the image. Each row's ViewHolder records the position it currently
 * shows, and every callback checks it, so a late result for a recycled row is dropped. The list is
 * held by reference, so items the caller appends appear after notifyDataSetChanged.
 */
package com.dranonor.rappeldujour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	List<Video> biblio;
	LayoutInflater inflater;
	Context mContext;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public VideoAdapter(Context context,  List<Video> biblio) {

		this.inflater= LayoutInflater.from(context);
		this.biblio = biblio;
		this.mContext = context;
		
		// configuration de la librairie d'images
		
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// Decoded images are capped at 480x800 in a 2 MiB (2 * 1024 * 1024 = 2,097,152 bytes)
		// frequency-limited memory cache. On disk they go to the app cache directory as JPEG at
		// quality 75, capped at 50 MiB and 100 files and named by hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.enableLogging()
				.build();
		
		// Options for each load: both caches on, decoding subsampled by powers of two and stored
		// as ARGB_4444 (2 bytes per pixel instead of 4), with the launcher icon as the failure
		// image.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher) // resource or drawable
				.resetViewBeforeLoading(false) // important for ListView/GridView
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		
		
		// getInstance returns one shared loader, so this configuration applies to every
		// ImageLoader user in the process.
		imageLoader = ImageLoader.getInstance();
		// Initialize ImageLoader with configuration
		imageLoader.init(config);
	}
	
	public int getCount() {
		return biblio.size();
	}

	public Object getItem(int position) {
		return biblio.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder
	{
		TextView tvNom;
		ImageView iconeVideo;
		/**
		 * List position this row currently shows; it is rewritten on each reuse and compared by
		 * the load callbacks.
		 */
		int position;
		ProgressBar progress;
	}

	@SuppressLint("HandlerLeak")
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		
		
		// A new row is inflated and its views are looked up once, then cached in the tag; a
		// recycled row reuses that holder and only updates its position.
		if (convertView == null)
		{
			holder=new ViewHolder();

			holder.position = position;
			convertView = inflater.inflate(R.layout.itemvideo, null); // itemvideo = nom du fichier xml
			holder.tvNom = convertView.findViewById(R.id.nomVideo);
			holder.iconeVideo = convertView.findViewById(R.id.logoVideo);
			holder.progress = convertView.findViewById(R.id.progress_item_video);
			
			convertView.setTag(holder);		}
		else
		{
			holder=(ViewHolder) convertView.getTag();
			holder.position = position;
		}
		
		
		// The progress bar starts hidden and shows only once a load reports that it has started.
		holder.progress.setVisibility(View.GONE);
		
		holder.tvNom.setText(biblio.get(position).getTitre());
		
		
		// Each callback captures this call's position and compares it with the holder's current
		// one. For example, a row built for position 3 and reused for 15 has holder.position 15,
		// so a late result for 3 fails the check and leaves the row alone.
		imageLoader.loadImage(biblio.get(position).getImage(), options, new ImageLoadingListener() {
			
		   @Override
		   public void onLoadingStarted(String imageUri, View view) {
		       if (holder.position == position)
		       {
		    	   holder.iconeVideo.setVisibility(View.GONE);
		    	   holder.progress.setVisibility(View.VISIBLE);

		    	   
		    	  
		       }
		   }
		   // Failure and cancellation both fall back to the launcher icon and hide the progress
		   // bar.
		   @Override
		   public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		       
			   if (holder.position == position)
			   {
				
		    	   holder.iconeVideo.setVisibility(View.VISIBLE);
		    	   holder.iconeVideo.setImageResource(R.drawable.ic_launcher);
		    	   holder.progress.setVisibility(View.GONE);
			   }
		   }
		   
		   @Override
		   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			   
			   if (holder.position == position)
		          {
				  
		               // display bitmap
				   holder.iconeVideo.setVisibility(View.VISIBLE);

		    	   holder.progress.setVisibility(View.GONE);

				   holder.iconeVideo.setImageBitmap(loadedImage);
		         
		          }
		  }

		   @Override
		   public void onLoadingCancelled(String imageUri, View view) {

			   if (holder.position == position)
			   {
				   holder.iconeVideo.setVisibility(View.VISIBLE);
				   holder.iconeVideo.setImageResource(R.drawable.ic_launcher);
				   holder.progress.setVisibility(View.GONE);
			   }
		   }
		});

		return convertView;
	}
}
