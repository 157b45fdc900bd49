package com.elvato.app.displayingbitmaps.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import common.images.display.support.data.ImageUrls;
import common.images.display.support.util.ImageFetcher;

/**
 * A grid of the thumbnails in ImageUrls.thumbUrls; a tap opens ImageDetailActivity for that
 * position.
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ImageFetcher imageFetcher;
    private BaseAdapter adapter;
    private int cellSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageFetcher = new ImageFetcher(requireContext());
        cellSize = (int) (120 * getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(cellSize);
        grid.setOnItemClickListener(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ImageUrls.thumbUrls.size();
            }

            @Override
            public Object getItem(int position) {
                return ImageUrls.thumbUrls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new RecyclingImageView(requireContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                }
                imageFetcher.loadImage(getItem(position), imageView, null);
                return imageView;
            }
        };
        grid.setAdapter(adapter);
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The launch task refills the lists in the background: show them as they stand now.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
        intent.putExtra(ImageDetailActivity.EXTRA_IMAGE, position);
        startActivity(intent);
    }
}
