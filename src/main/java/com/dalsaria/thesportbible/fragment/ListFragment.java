/*
 * Shows a paged list of Media for one screen, "videos" unless the arguments say otherwise, and
 * appends each fetched page to the list it shares with MediaAdapter. onCreateView builds the views
 * and adapter, then starts the first MediaTask at offset 0. Later pages start through
 * loadMoreItems, when the adapter binds its last row or the error panel is tapped. A new task is
 * created only once the previous one has FINISHED, so fetches never overlap.
 */
package com.dalsaria.thesportbible.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalsaria.thesportbible.R;
import com.dalsaria.thesportbible.adapter.MediaAdapter;
import com.dalsaria.thesportbible.model.Media;
import com.dalsaria.thesportbible.util.Const;
import com.dalsaria.thesportbible.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private MediaAdapter mAdapter;
    private List<Media> mItems;
    private LinearLayoutManager mLayoutManager;

    /**
     * Sent in the request path; it starts at 0 and only grows after a page that returned items, so
     * an empty or failed fetch retries the same offset.
     */
    private int mOffset;
    private String mScreen;

    private RelativeLayout mRltError;
    private RelativeLayout mRltLoad;
    private MediaTask mMediaTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Lowercased so the adapter's comparison with "pictures" also matches "Pictures";
        // getArguments() must be non-null here.
        mScreen = getArguments().getString("screen", "videos").toLowerCase();

        mRecyclerView = view.findViewById(R.id.rccMedia);
        mRltError = view.findViewById(R.id.rltError);
        mRltLoad = view.findViewById(R.id.rltLoad);
        mRltError.setVisibility(View.GONE);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The same list instance goes to the adapter, and MediaTask appends to it.
        mItems = new ArrayList<>();
        mAdapter = new MediaAdapter(getActivity(), mScreen, mItems);
        mAdapter.setOnViewHolderListener(new MediaAdapter.OnViewHolderListener() {
            @Override
            public void onRequestedLastItem() {
                loadMoreItems();
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        mMediaTask = new MediaTask();
        mOffset = 0;
        // For screen "videos" at offset 0 this requests Const.URL + "/videos/" + NUM_LOAD_ITEMS +
        // "/0".
        mMediaTask.execute(Const.URL + "/" + mScreen + "/" + Const.NUM_LOAD_ITEMS + "/" + mOffset);

        mRltError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreItems();
            }
        });

        return view;
    }

    private void loadMoreItems() {
        // Calls made while a task is pending or running are ignored, so repeated last-row binds
        // start no duplicate fetch; a new instance is needed because an AsyncTask executes only
        // once.
        if (mMediaTask != null && mMediaTask.getStatus() == AsyncTask.Status.FINISHED) {
            mMediaTask = new MediaTask();
            mMediaTask.execute(Const.URL + "/" + mScreen + "/" + Const.NUM_LOAD_ITEMS + "/" + mOffset);
        }
    }

    class MediaTask extends AsyncTask<String, Void, List<Media>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mRltError.setVisibility(View.GONE);
            // The loading panel appears only while the list is empty; later pages load behind the
            // rows already shown.
            if (mItems.size() == 0) {
                mRltLoad.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<Media> doInBackground(String... params) {
            Log.d("s", params[0]);
            String html = Util.getHtmlFromUrl(params[0]);
            // A null page means the fetch failed; onPostExecute treats it like an empty result.
            if (html == null) {
                return null;
            }
            return Util.getMediaFromHtml(html);
        }

        @Override
        protected void onPostExecute(List<Media> medias) {
            super.onPostExecute(medias);
            mRltLoad.setVisibility(View.GONE);
            // The loading panel is hidden first, but list and error updates are skipped once the
            // fragment is no longer added.
            if (isAdded()) {
                if (medias != null && !medias.isEmpty()) {
                    mItems.addAll(medias);
                    // The offset grows by a full page per non-empty page whatever the count returned.
                    mOffset += Const.NUM_LOAD_ITEMS;
                    mAdapter.notifyDataSetChanged();
                }

                // The error panel shows only while nothing has loaded; a failed later page leaves
                // the existing rows visible and the offset unchanged.
                if (mItems.size() == 0) {
                    mRltError.setVisibility(View.VISIBLE);
                } else {
                    mRltError.setVisibility(View.GONE);
                }
            }
        }
    }
}
