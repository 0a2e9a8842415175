/*
 * Turns the permission parameters into one flat RecyclerView list: a header for required
 * permissions followed by their items, then a header for optional ones followed by theirs, each
 * header added only when its group is non-empty. Headers and items share one List<Object>, and
 * getItemViewType maps them to view types 0, 1 and 2, which onCreateViewHolder and
 * onBindViewHolder both rely on. Rows show an unknown-state icon until markScanned refreshes every
 * item and sets scanned. The query methods walk the same list in order and skip headers.
 */
package com.ue.permissionmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ue.permissionmanager.R;
import com.ue.permissionmanager.model.CategoryItem;
import com.ue.permissionmanager.model.PermissionItem;
import com.ue.permissionmanager.model.PermissionParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限列表的适配器
 */

public class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Positions in this list are adapter positions, so headers count toward them.
     */
    private List<Object> items;
    private PermissionClickListener listener;
    /**
     * False until markScanned; while it is false, rows show the unknown-state icon with empty
     * status text.
     */
    private boolean scanned = false;

    public PermissionAdapter(Context context, List<PermissionParam> permissionList, String accessibilityServiceName) {
        this.context = context;
        this.items = new ArrayList<>();
        if (permissionList != null) {
            List<PermissionItem> neededs = new ArrayList<>();
            List<PermissionItem> optionals = new ArrayList<>();
            // Keeps input order within each group; for example, needed A, optional B and needed C
            // become header 0, A, C, header 1, B.
            for (PermissionParam permission : permissionList) {
                if (permission.isNeeded()) {
                    neededs.add(new PermissionItem(permission.getCode(), accessibilityServiceName));
                } else {
                    optionals.add(new PermissionItem(permission.getCode(), accessibilityServiceName));
                }
            }
            if (neededs.size() > 0) {
                items.add(new CategoryItem(0, context.getResources().getString(R.string.permission_needed)));
                items.addAll(neededs);
            }
            if (optionals.size() > 0) {
                items.add(new CategoryItem(1, context.getResources().getString(R.string.permission_optional)));
                items.addAll(optionals);
            }
        }
    }

    /**
     * Refreshes every item's grant state from the context and redraws the whole list; the activity
     * calls it before reading countNotGranted or findFirstNotGranted.
     */
    public void markScanned() {
        scanned = true;
        for (Object obj : items) {
            if (obj instanceof PermissionItem) {
                ((PermissionItem) obj).updateState(context);
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(PermissionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the first item with code 24, or null when none was listed.
     */
    public PermissionItem findFloatItem() {  // 去找浮窗权限
        for (Object obj : items) {
            if (obj instanceof PermissionItem && ((PermissionItem) obj).getCode() == 24) {
                return (PermissionItem) obj;
            }
        }
        return null;
    }

    /**
     * Counts permission items only, so headers never add to the total and an empty list gives 0.
     */
    public int countNotGranted() {
        int count = 0;
        for (Object obj : items) {
            if (obj instanceof PermissionItem && !((PermissionItem) obj).isGranted()) {
                count++;
            }
        }
        return count;
    }

    /**
     * First not-granted item in list order, so required items are found before optional ones; null
     * when every item is granted or the list is empty.
     */
    public PermissionItem findFirstNotGranted() {
        for (Object obj : items) {
            if (obj instanceof PermissionItem) {
                PermissionItem item = (PermissionItem) obj;
                if (!item.isGranted()) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }


    /**
     * 获取子项类型
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof CategoryItem) {
            CategoryItem category = (CategoryItem) item;
            // Header type 0 maps to view type 0 and any other header type to 1, which selects the
            // needed or the optional header layout.
            return category.type == 0 ? 0 : 1;
        } else if (item instanceof PermissionItem) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    /**
     * 列表中的View绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0 || holder.getItemViewType() == 1) { //分类
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            // Reads the item at holder.getAdapterPosition() rather than at the position argument.
            CategoryItem item = (CategoryItem) items.get(holder.getAdapterPosition());
            viewHolder.titleText.setText(item.title);

        } else if (holder.getItemViewType() == 2) { //权限子项
            PermissionViewHolder viewHolder = (PermissionViewHolder) holder;
            final PermissionItem item = (PermissionItem) items.get(holder.getAdapterPosition());
            viewHolder.nameText.setText(item.getName());
            if (scanned) {
                if (item.isGranted()) {  //已修复
                    viewHolder.flagIcon.setImageResource(R.mipmap.ic_repaired);
                    viewHolder.statText.setText(context.getResources().getString(R.string.permission_opened));
                } else { //未修复
                    viewHolder.flagIcon.setImageResource(R.mipmap.ic_norepair);
                    viewHolder.statText.setText(context.getResources().getString(R.string.permission_closed));
                }
            } else { //未知状态
                viewHolder.flagIcon.setImageResource(R.mipmap.ic_unknownstate);
                viewHolder.statText.setText("");
            }
            //绑定点击事件
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onPermissionClick((PermissionItem) items.get(holder.getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * 创建子项数据
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 0 and 1 share CategoryViewHolder but inflate different header layouts; type 2
        // inflates the permission row.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_category_needed, parent, false);
            viewHolder = new CategoryViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_category_optional, parent, false);
            viewHolder = new CategoryViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_permission, parent, false);
            viewHolder = new PermissionViewHolder(view);
        }
        return viewHolder;
    }

    //-----------------------------分类ViewHolder/权限ViewHolder------------------------------------

    /**
     * CategoryViewHolder
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_category_title);
        }
    }

    /**
     * PermissionViewHolder
     */
    class PermissionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        ImageView flagIcon;
        TextView nameText, statText;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.ll_permission_root);
            flagIcon = (ImageView) itemView.findViewById(R.id.iv_grant_flag);
            nameText = (TextView) itemView.findViewById(R.id.tv_permission_name);
            statText = (TextView) itemView.findViewById(R.id.tv_permission_stat);
        }
    }

    /**
     * 接口（请求权限点击的监听）
     */
    public interface PermissionClickListener {
        void onPermissionClick(PermissionItem item);
    }
}
