/*
 * Serializable data holder for one textbook and its companion training pack, with a getter and
 * setter for each field. Most setters store their argument as given. The two image setters ignore
 * empty input and store non-empty input after passing it through AppUtils.toResUrl. The two hasDay
 * setters also set the matching purchase flag from whether the string is empty. Because of that
 * coupling, call order matters when the object is filled field by field, for example by a JSON
 * parser: a later setBuy or setBuyTrain overrides the value the hasDay setters derived.
 */
package com.evrovo.yyb.book.book;

import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课本
 */

public class BookInfoItem implements Serializable {

    /**
     * Identifier string with no validation or default; it stays null until setId is called.
     */
    private String id;
    //名称
    private String name;
    //联系方式(如有)
    private String phone;
    //作者(编者)
    private String author;
    //ISBN编码
    private String isbn;
    //封面图片url
    private String image;
    //出版时间
    private String publishDate;
    //出版社
    private String publisher;
    //图书分类
    private String segment;
    //年级
    private String grade;
    //学科
    private String subject;
    //版本
    private String version;
    //二维码
    private String qrcode;
    //条形码
    private String barcode;
    //荐读次数
    private int hits;
    //收藏次数
    private int favTimes;
    //introduce 课本简介
    private String introduce;
    //课本 课程价格
    private double payMoney;
    //选中状态
    private boolean selected;
    //是否已经发布
    private boolean isRelease;
    //是否启用
    private boolean isEnable;
    //总评分
    private int totalScore;
    //评价次数
    private int reviewTimes;
    //有效时间
    private String effectiveTime;
    //当前用户是否已购买
    private boolean isBuy = false;
    //拼接项用于显示
    private String aliasStr;
    //拼接项用于显示
    private String moduleStr;

    //支持的课程模块列表
    private List<BookModelItem> listModel =new ArrayList<>();

    /**
     * Stored as given; nothing in this class reads it apart from its accessors.
     */
    private String relationBookId;

    //是否已购买
    private String hasDay;

    //是否已购买
    private String hasDayTrain;
    //配套训练包封面图片url
    private String imageTrain;

    //是否已购买配套训练
    private boolean isBuyTrain=false;

    //配套训练 课程价格
    private double payMoneyTrain=0;

    /**
     * Starts at 0 and is read and written only through getDelFlag and setDelFlag.
     */
    private int delFlag=0;

    /**
     * Kept separate from payMoney and payMoneyTrain, defaults to 0.0, and no setter here derives
     * one price from another.
     */
    private double payMoneySale;

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public double getPayMoneySale() {
        return payMoneySale;
    }

    public void setPayMoneySale(double payMoneySale) {
        this.payMoneySale = payMoneySale;
    }

    public String getRelationBookId() {
        return relationBookId;
    }

    public void setRelationBookId(String relationBookId) {
        this.relationBookId = relationBookId;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this item; the list starts
     * empty, but setListModel may replace it with null.
     */
    public List<BookModelItem> getListModel() {
        return listModel;
    }

    public void setListModel(List<BookModelItem> listModel) {
        this.listModel = listModel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        // Null or empty input is skipped, so an earlier URL is kept rather than cleared:
        // setImage("") after setImage("a.png") leaves the converted "a.png" value.
        if(!TextUtils.isEmpty(image)){
            this.image = AppUtils.toResUrl(image);
        }
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getFavTimes() {
        return favTimes;
    }

    public void setFavTimes(int favTimes) {
        this.favTimes = favTimes;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Following bean naming, these accessors expose the property as release, not isRelease, and
     * the same holds for isEnable, isBuy and isBuyTrain, so tools that map through accessors see
     * the shorter names.
     */
    public boolean isRelease() {
        return isRelease;
    }

    public void setRelease(boolean release) {
        isRelease = release;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getReviewTimes() {
        return reviewTimes;
    }

    public void setReviewTimes(int reviewTimes) {
        this.reviewTimes = reviewTimes;
    }

    public String getHasDay() {
        return hasDay;
    }

    public void setHasDay(String hasDay) {
        // Purchase state follows the string: null or "" makes isBuy false, and any other value,
        // such as "30", makes it true.
        this.hasDay = hasDay;
        setBuy(!TextUtils.isEmpty(hasDay));
    }

    public boolean isBuy() {
        return isBuy;
    }

    /**
     * Sets isBuy directly, independent of hasDay, so a call after setHasDay overrides the derived
     * value.
     */
    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public String getImageTrain() {
        return imageTrain;
    }

    public void setImageTrain(String imageTrain) {
        // Follows the same rule as setImage: empty input keeps the previous value.
        if(!TextUtils.isEmpty(imageTrain)){
            this.imageTrain = AppUtils.toResUrl(imageTrain);
        }
    }

    public String getHasDayTrain() {
        return hasDayTrain;
    }

    public void setHasDayTrain(String hasDayTrain) {
        // Derives isBuyTrain the same way setHasDay derives isBuy.
        this.hasDayTrain = hasDayTrain;
        setBuyTrain(!TextUtils.isEmpty(hasDayTrain));
    }

    public boolean isBuyTrain() {
        return isBuyTrain;
    }

    public void setBuyTrain(boolean buyTrain) {
        isBuyTrain = buyTrain;
    }

    public double getPayMoneyTrain() {
        return payMoneyTrain;
    }

    public void setPayMoneyTrain(double payMoneyTrain) {
        this.payMoneyTrain = payMoneyTrain;
    }

    public String getModuleStr() {
        return moduleStr;
    }

    public void setModuleStr(String moduleStr) {
        this.moduleStr = moduleStr;
    }

    public String getAliasStr() {
        return aliasStr;
    }

    public void setAliasStr(String aliasStr) {
        this.aliasStr = aliasStr;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }
}
