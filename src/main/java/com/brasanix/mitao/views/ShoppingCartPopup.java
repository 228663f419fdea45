/*
 * Shows a product's specifications as a flow of chips in a popup, along with the image, price,
 * stock and a quantity counter for the chosen one. bindStorage rebuilds the chips and then either
 * selects a spec through selectSpec or shows the product-wide summary through resetSelection. Chip
 * taps reach onViewClick, which switches between those two views. selectedIndex and stock are the
 * state they share: the complete button reports to the confirm listener only when a spec is
 * selected and has stock, and the add button caps the count at stock.
 */
package com.brasanix.mitao.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.shop.ProductStorage;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnRefreshListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.popup.BasePopup;

public class ShoppingCartPopup extends BasePopup implements View.OnClickListener, OnViewClickListener {
    private View rootView;
    private FlowLayout specLayout;
    private ImageView closeButton;
    private ImageView productImage;
    private TextView priceText;
    private TextView storageText;
    private TextView standardText;
    private ImageView addButton;
    private ImageView reduceButton;
    private TextView numText;
    private RelativeLayout numLayout;
    private TextView completeButton;
    private Context context4;
    /**
     * Used only as buildSpecViews' loop counter.
     */
    private int loopIndex=0;
    /**
     * Inventory behind what is shown: the selected spec's available inventory, or the product
     * total after resetSelection.
     */
    private int stock;
    private ProductStorage storage;
    /**
     * Index of the chosen spec in storage's result list, or -1 when none is chosen. It is also
     * that spec's child index in specLayout.
     */
    private int selectedIndex=-1;
    /**
     * Always this popup, so chip clicks are routed to onViewClick.
     */
    private OnViewClickListener specListener;
    /**
     * Told through onRefresh when the complete button is pressed with a selected spec that has
     * stock.
     */
    private OnRefreshListener confirmListener;

    /**
     * Views are inflated before bindStorage so the chips and texts exist. With a null storage the
     * popup stays empty until setStorage is called.
     */
    public ShoppingCartPopup(Context context, ProductStorage productStorage) {
        super(context);
        context4 = context;
        storage = productStorage;
        specListener = this;
        initView(context);
        if(storage!=null){
            bindStorage(-1);
        }
    }

    /**
     * Replaces the product data and rebuilds the chips. selectedIndex is honoured only when there
     * is more than one spec, and -1 shows the unselected summary.
     */
    public void setStorage(ProductStorage storage,int selectedIndex){
        this.storage = storage;
        bindStorage(selectedIndex);
    }

    /**
     * addContent hands the inflated view to BasePopup. Only the quantity buttons get listeners
     * here; the complete and close buttons get theirs in bindStorage.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_shoppingcart, null);
        addContent(rootView);
        setDismissOnTouchAnchor(rootView.findViewById(R.id.layout_popshopping_content));
        specLayout = (FlowLayout) rootView.findViewById(R.id.layout_product_standard);
        specLayout.setChildSpacing(ToastUtil.dip2px(context4,10));
        specLayout.setRowSpacing(ToastUtil.dip2px(context4,12));
        completeButton = (TextView) rootView.findViewById(R.id.tv_complete);
        closeButton = (ImageView) rootView.findViewById(R.id.imgbtn_shoppingcart_close);
        productImage = (ImageView) rootView.findViewById(R.id.pop_shoppingcart_proimg);
        priceText = (TextView) rootView.findViewById(R.id.pop_shoppingcart_proPrice);
        storageText = (TextView) rootView.findViewById(R.id.pop_shoppingcart_proStorage);
        standardText = (TextView) rootView.findViewById(R.id.pop_shoppingcart_proStandard);
        addButton = (ImageView) rootView.findViewById(R.id.pop_shoppingcart_addNum);
        reduceButton = (ImageView) rootView.findViewById(R.id.pop_shoppingcart_reduceNum);
        numText = (TextView) rootView.findViewById(R.id.pop_shoppingcart_tvNum);
        numLayout  = (RelativeLayout) rootView.findViewById(R.id.layout_product_num);
        addButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
    }

    /**
     * Does nothing while the host Activity is finishing or destroyed, so no Glide load starts for
     * a dead Activity. The context is cast to Activity here, so it must be one.
     */
    private void bindStorage(int selectedInd) {
        if (!((Activity) context4).isFinishing() && !((Activity) context4).isDestroyed()) {
            if (storage != null && storage.getResult().size() > 0) {
                buildSpecViews();
                // A single spec is preselected with no tap needed. With several specs, the given
                // index is selected, or -1 shows the summary; for example, 3 specs and index 1
                // call selectSpec(1).
                if(storage.getResult().size()>1){
                    if(selectedInd==-1){
                        resetSelection();
                    }else{
                        selectSpec(selectedInd);
                    }
                }else{
                    selectSpec(0);
                }
            }
            // Both listeners are reattached on every bind and replace the earlier ones. They read
            // selectedIndex and stock at click time, not at bind time.
            completeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedIndex>=0&&stock>0){
                        if(confirmListener!=null)
                            confirmListener.onRefresh();
                    }else{
                        // With nothing selected, stock holds the product total, so a product whose
                        // total is 0 gets the out-of-stock toast instead of the selection prompt.
                        if(stock<=0){
                            ToastUtil.showToast(context4,"库存不足");
                        }else{
                            ToastUtil.showToast(context4,"请选择规格");
                        }
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWithAnimation();
                }
            });
        }
    }

    /**
     * Shows one spec's image, price and stock and highlights its chip. selected must be a valid
     * index into storage's results, and buildSpecViews must already have created the chips.
     */
    public void selectSpec(int selected){
        selectedIndex = selected;
        ProductStorage.result result = storage.getResult().get(selected);
        Glide.with(context4).load(result.getImgUrl()).centerCrop().override(200,200).placeholder(R.color.color_linedeep_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(productImage);
        stock = result.getAvailableInventory();
        storageText.setText("库存"+stock+"件");
        priceText.setText("￥"+result.getSellingPrice());
        // numText must hold a decimal integer or Integer.valueOf throws. A 0 left by
        // resetSelection on a product with no stock becomes 1 here.
        int productNum = Integer.valueOf(numText.getText().toString());
        if (productNum == 0) {
            numText.setText("1");
            productNum = 1;
        }
        if (productNum > 1) {
            reduceButton.setImageResource(R.drawable.ic_shop_reduce);
        } else {
            reduceButton.setImageResource(R.drawable.icon_subproduct);
        }
        if(stock>0){
            standardText.setText("已选 "+result.getSpecifications());
            // A count above the new spec's stock drops back to 1; for example, a count of 5
            // followed by choosing a spec with stock 3 shows 1.
            if(productNum>stock){
                numText.setText("1");
            }
        }else{
            standardText.setText("请选择规格");
        }
        // Child index equals result index because buildSpecViews adds the chips in result order.
        TextView firstChild = (TextView) specLayout.getChildAt(selected);
        // Style 3 keeps a spec with no inventory greyed even when it is the selected one.
        if(result.getAvailableInventory()<=0){
            setSpecStyle(3,firstChild);
        }else{
            setSpecStyle(2,firstChild);
        }
    }

    /**
     * Clears the choice and shows product-wide data: the first spec's image, the price range and
     * the total stock from storage. The counter is set to 0 when the total stock is 0 and to 1
     * otherwise.
     */
    public void resetSelection(){
        selectedIndex = -1;
        stock = storage.getStock();
        Glide.with(context4).load(storage.getResult().get(0).getImgUrl()).centerCrop().override(200,200).placeholder(R.color.color_linedeep_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(productImage);
        priceText.setText("￥"+storage.getPriceRange());
        storageText.setText("库存"+stock+"件");
        standardText.setText("请选择规格");
        if (stock==0) {
            numText.setText("0");
        }else{
            numText.setText("1");
        }
        // Reached when the only spec's chip is tapped while already selected, since bindStorage
        // never resets a single-spec product. numLayout's params must be
        // LinearLayout.LayoutParams.
        if (storage.getResult().size()==1) {
            ((LinearLayout.LayoutParams) numLayout.getLayoutParams()).setMargins(0,ToastUtil.dip2px(context4, 30),0,0);
        }
    }

    /**
     * Rebuilds one chip per spec result, in list order. Chips for specs with no available
     * inventory get style 3 and no click listener, so tapping cannot select them.
     */
    public void buildSpecViews(){
        specLayout.removeAllViews();
        for(loopIndex=0;loopIndex < storage.getResult().size();loopIndex++){
            // The handler runs later, when the loopIndex field is already past the end, so each
            // chip captures its own copy.
            final int position = loopIndex;
            TextView view = new TextView(context4);
            ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding_lr = ToastUtil.dip2px(context4,20);
            int padding_tb = ToastUtil.dip2px(context4,7);
            view.setPadding(padding_lr,padding_tb,padding_lr,padding_tb);
            view.setText(storage.getResult().get(loopIndex).getSpecifications());
            view.setTextSize(12);
            if(storage.getResult().get(loopIndex).getAvailableInventory()<=0){
                setSpecStyle(3,view);
            }else{
                setSpecStyle(1,view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        specListener.onViewClick(v,position);
                    }
                });
            }
            view.setBackground(context4.getResources().getDrawable(R.drawable.cornors_f3f3f3_solid40));
            view.setLayoutParams(layout);
            // Inserting at loopIndex keeps child i matched to result i.
            specLayout.addView(view,loopIndex);
        }
    }


    /**
     * Type 1 is the normal chip, 2 the highlighted selection with white text, and 3 the greyed
     * chip with hint-coloured text. Any other type leaves the view unchanged.
     */
    public void setSpecStyle(int type,TextView view){
        switch (type){
            case 1:
                view.setBackground(context4.getResources().getDrawable(R.drawable.cornors_f3f3f3_solid40));
                view.setTextColor(context4.getResources().getColor(R.color.color_text_title));
                break;
            case 2:
                view.setBackground(context4.getResources().getDrawable(R.drawable.cornors_ff6081_solid40));
                view.setTextColor(context4.getResources().getColor(R.color.white));
                break;
            case 3:
                view.setBackground(context4.getResources().getDrawable(R.drawable.cornors_f3f3f3_solid40));
                view.setTextColor(context4.getResources().getColor(R.color.color_text_hint));
                break;
        }
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    /**
     * Changes only the field; chip styles and displayed texts are not updated.
     */
    public void setSelectedIndex(int index){
        selectedIndex = index;
    }

    public void setConfirmListener(OnRefreshListener refreshListener){
        confirmListener = refreshListener;
    }

    /**
     * Tapping the selected chip deselects it and shows the summary. Tapping another chip first
     * restyles the previous one; for example, with 0 selected, tapping 2 returns chip 0 to style 1
     * and calls selectSpec(2).
     */
    @Override
    public void onViewClick(View view, int position) {
        if(selectedIndex==position){
            setSpecStyle(1, (TextView) specLayout.getChildAt(position));
            resetSelection();
        }else {
            if (selectedIndex >= 0)
                setSpecStyle(1, (TextView) specLayout.getChildAt(selectedIndex));
            selectSpec(position);
        }
    }

    /**
     * Handles the quantity buttons. The reduce icon is swapped so it looks active only while the
     * count is above 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_shoppingcart_reduceNum:
                int productNum = Integer.valueOf(numText.getText().toString());
                // A count of 1 is not reduced.
                if (productNum != 1) {
                    numText.setText((productNum - 1) + "");
                    productNum--;
                }
                if (productNum > 1) {
                    reduceButton.setImageResource(R.drawable.ic_shop_reduce);
                } else {
                    reduceButton.setImageResource(R.drawable.icon_subproduct);
                }
                break;
            case R.id.pop_shoppingcart_addNum:
                int productNum2 = Integer.valueOf(numText.getText().toString());
                // Increments only while the count is below stock; with stock 3, a count of 3 shows
                // the out-of-range toast and stays at 3.
                if(productNum2 < stock ) {
                    numText.setText((productNum2+ 1) + "");
                    productNum2++;
                }else{
                    ToastUtil.showToast(context4,"数量超出范围~");
                }
                if (productNum2 > 1) {
                    reduceButton.setImageResource(R.drawable.ic_shop_reduce);
                } else {
                    reduceButton.setImageResource(R.drawable.icon_subproduct);
                }
                break;
        }
    }

    /**
     * Returns the counter text as displayed.
     */
    public String getNum(){
        return  numText.getText().toString();
    }

    /**
     * Goods code of the selected spec, or an empty string when storage is null or no spec is
     * selected.
     */
    public String getGoodsCode2() {
        if(storage!=null&&selectedIndex>=0)
            return storage.getResult().get(selectedIndex).getGoodsCode();
        return "";
    }
    /**
     * The selected spec's isOut value, or 0 when storage is null or no spec is selected.
     */
    public int getOutStatus(){
        if(storage!=null&&selectedIndex>=0){
            return storage.getResult().get(selectedIndex).getIsOut();
        }else {
            return  0;
        }
    }
}
