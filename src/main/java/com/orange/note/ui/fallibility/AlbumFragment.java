/*
 * Fragment that shows a vertical, divided RecyclerView of AlbumModel rows through a two-type
 * adapter. Type 0 items use the album row layout and type 1 items use the label layout, which has
 * a clickable "more" view. initData builds the adapter from the albums list. It also registers
 * this fragment as the load-more, item-click and child-click listener, so the list's callbacks all
 * arrive at this fragment.
 */
package com.orange.note.ui.fallibility;

import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.note.R;
import com.orange.note.net.model.AlbumModel;
import com.orange.note.ui.base.BaseFragment;

import java.util.List;

public class AlbumFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_album)
    RecyclerView rvAlbum;

    private List<AlbumModel> albums;
    private AlbumAdapter adapter;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // requireContext throws if the fragment is not attached, so this must run while the
        // fragment is attached.
        rvAlbum.setLayoutManager(new LinearLayoutManager(requireContext()));
        // This tells the RecyclerView that adapter changes do not alter its own size, so it can
        // skip re-measuring when items change.
        rvAlbum.setHasFixedSize(true);
        rvAlbum.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvAlbum.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

        adapter = new AlbumAdapter(albums);
        rvAlbum.setAdapter(adapter);
        // Passing rvAlbum ties load-more to this list. onLoadMoreRequested is called when
        // scrolling nears the end.
        adapter.setOnLoadMoreListener(this, rvAlbum);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }


    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * The base adapter chooses each row's layout from the item's own type, so AlbumModel must
     * supply 0 or 1 to match the types registered below.
     */
    private static class AlbumAdapter extends BaseMultiItemQuickAdapter<AlbumModel, BaseViewHolder> {

        public AlbumAdapter(@Nullable List<AlbumModel> list) {
            super(list);
            addItemType(0, R.layout.list_item_album);
            addItemType(1, R.layout.list_item_label);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, AlbumModel model) {
            bindAlbumItem(baseViewHolder, model);
        }

        /**
         * These cases must match the addItemType keys: 0 is an album row and 1 is a label row.
         */
        protected void bindAlbumItem(BaseViewHolder baseViewHolder, AlbumModel model) {
            switch (baseViewHolder.getItemViewType()) {
                case 0:
                    ImageView iconView = baseViewHolder.getView(R.id.iv_album);
                    TextView textView = baseViewHolder.getView(R.id.tv_album);
                    TextView detailView = baseViewHolder.getView(R.id.tv_introduction);

                    break;
                case 1:
                    TextView titleView = baseViewHolder.getView(R.id.tv_album_title);
                    baseViewHolder.getView(R.id.tv_album_more);
                    // Clicks on the "more" view go to onItemChildClick with the row's position,
                    // not to onItemClick.
                    baseViewHolder.addOnClickListener(R.id.tv_album_more);
                    break;

            }
        }

    }
}
