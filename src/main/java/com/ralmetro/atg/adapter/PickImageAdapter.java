/*
 * Drives a grid of local images addressed by file path. Each tap toggles a path in mSelectedImage,
 * up to maxCount entries, and reports the new count through SelectImgNumCallback. The constructor
 * seeds the selection from chooseList. For every row, convert sets the check icon and dim overlay
 * from that list, configures the shared ImageLoader and loads the image. Callers read the result
 * through mSelectedImage or getmSelectedImage, both of which expose the live list rather than a
 * copy.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.SelectImgNumCallback;
import com.ralmetro.atg.utils.ToastUtils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PickImageAdapter extends CommonAdapter<String> {

    /**
     * With a limit of 0, tapping any unselected image shows the limit toast, because the size is
     * always at least 0.
     */
    private int maxCount = 0;
    private SelectImgNumCallback callback;
    /**
     * Holds paths in tap order. Taps never add a path twice, since contains is checked first, but
     * duplicates copied from chooseList stay.
     */
    public List<String> mSelectedImage = new LinkedList<String>();
    DisplayImageOptions options;
    public PickImageAdapter(Context context, List<String> mDatas, ArrayList<String> chooseList, int itemLayoutId, int maxCount, SelectImgNumCallback callback) {
        super(context, mDatas, itemLayoutId);
        this.maxCount = maxCount;
        this.callback = callback;
        // chooseList must be non-null. Its entries are copied one by one, so later removals here
        // leave the caller's list untouched.
        if (chooseList.size()>0){
        for(int i=0;i<chooseList.size();i++){
            mSelectedImage.add(chooseList.get(i));
        }}
    }
    @Override
    public void convert(ViewHolder helper, final String item, int position) {

        // Each pass sets the icon, so after the loop it reflects only the comparison with the last
        // selected path. The contains check at the end of convert re-marks an item that matched an
        // earlier entry.
        if (mSelectedImage.size()>0){
            for (int i=0;i<mSelectedImage.size();i++){
                if (mSelectedImage.get(i).equals(item)){
                    helper.setImageResource(R.id.id_item_select, R.mipmap.contacts_choosed);
                }else{
                    helper.setImageResource(R.id.id_item_select, R.mipmap.contacts_unchoosed);
                }
            }
        }else{
            helper.setImageResource(R.id.id_item_select, R.mipmap.contacts_unchoosed);
        }
       final ImageView mImageView=helper.getView(R.id.id_item_image);
        final ImageView mSelect=helper.getView(R.id.id_item_select);
        // Configures the shared ImageLoader singleton on each bind: three threads, a 2 MB weak
        // memory cache, an 80 MB disk cache, and a LIFO queue so the most recently requested
        // images, such as newly scrolled-in cells, load first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(80 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)  //堆栈形式，后进先出
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        ImageLoader.getInstance().init(configuration);

        // Shows a gray colour while loading, for an empty path and on failure. Images are cached
        // on disk but not in memory, and decoded as RGB_565, which uses two bytes per pixel
        // instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.txt_gray_bit)
                .showImageForEmptyUri(R.color.txt_gray_bit)
                .showImageOnFail( R.color.txt_gray_bit)
                .resetViewBeforeLoading(false)//设置图片在下载前是否重置，复位
                .delayBeforeLoading(50)
                .cacheInMemory(false)//设置下载图片是否缓存内存中
                .cacheOnDisk(true)//设置下载图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片以如何的编码方式显示
                .considerExifParams(false)  //是否考虑JPEG图像EXIF参数
                .displayer(new SimpleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage("file://" + item, mImageView, options);
        // Clears any dimming left on a recycled cell. The check at the end of convert puts it back
        // for selected items.
        mImageView.setColorFilter(null);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the limit, only deselection is allowed; selecting another path shows a toast
                // with the maximum count instead.
                if(mSelectedImage.size()>=maxCount){
                    if(mSelectedImage.contains(item)){
                        mSelectedImage.remove(item);
                        mSelect.setImageResource(R.mipmap.contacts_unchoosed);
                        mImageView.setColorFilter(null);
                        callback.selectCount(mSelectedImage.size());
                    }else{
                        ToastUtils.shortShowStr(mContext,"最多选择"+maxCount+"张照片");
                    }
                }else{
                    if(mSelectedImage.contains(item)){
                        mSelectedImage.remove(item);
                        mSelect.setImageResource(R.mipmap.contacts_unchoosed);
                        mImageView.setColorFilter(null);
                        callback.selectCount(mSelectedImage.size());
                    }else{
                        mSelectedImage.add(item);
                        mSelect.setImageResource(R.mipmap.contacts_choosed);
                        // An alpha of 0x77 over black darkens a selected image without hiding it.
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                        callback.selectCount(mSelectedImage.size());
                    }
                }
            }
        });
        // Reapplies the chosen icon and overlay after the reset above, so a selected image looks
        // selected again when its cell is rebound.
        if(mSelectedImage.contains(item))
        {
            mSelect.setImageResource(R.mipmap.contacts_choosed);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
    }

    /**
     * Returns the live list, so changes made by the caller also change what the adapter treats as
     * selected.
     */
    public List<String> getmSelectedImage(){
        return  mSelectedImage;
    }

}
