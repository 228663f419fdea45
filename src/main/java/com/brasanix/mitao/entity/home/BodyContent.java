/*
 * Holds one set of body measurements, each kept as a string beside a companion string with a Type
 * suffix, plus sex as an int and other strings such as bmr, score, figure and the Max and Min
 * fields. It implements Serializable but declares no serialVersionUID, so Java derives the id from
 * the class's shape; adding, removing or retyping a field makes instances serialized before the
 * change unreadable. Every accessor simply returns or replaces one field.
 */
package com.brasanix.mitao.entity.home;

import java.io.Serializable;

public class BodyContent implements Serializable {
    /**
     * Each string field starts as "" rather than null, so a read before any set returns an empty
     * string; a setter can still store null, after which the getter returns null.
     */
    public String proteinWeight="";//蛋白质
    /**
     * Each Type field goes with the value above it but is set on its own; nothing here keeps a
     * value and its Type in step or limits what text a Type may hold.
     */
    public String proteinWeightType="";
    public String weight="";//体重
    public String weightType="";
    public String waterWeight="";//体水
    public String waterWeightType="";
    public String bmi="";//体重指数
    public String bmiType="";
    public String muscleWeight="";//骨骼肌
    public String muscleWeightType="";
    public String visceralFatPercentage="";//内脏脂肪
    public String visceralFatPercentageType="";
    public String fatPercentage = "";//体脂率
    public String fatPercentageType="";
    public String boneWeight ="";//骨量
    public String boneWeightType ="";
    /**
     * Numeric values are stored as text, so code that does arithmetic must parse them, and the ""
     * default is not a number: Float.parseFloat("") throws NumberFormatException.
     */
    public String bmr="";
    public String figure="";
    /**
     * sex is the only int field and defaults to 0; no values are defined or checked here.
     */
    public int sex;
    public String bodyAge="";
    public String getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(String bodyAge) {
        this.bodyAge = bodyAge;
    }

    public String getLbm() {
        return lbm;
    }

    public void setLbm(String lbm) {
        this.lbm = lbm;
    }

    /**
     * lbm and LBM further down are two separate fields with separate accessors, getLbm and getLBM;
     * writing one leaves the other unchanged.
     */
    public String lbm ="";
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * age and height are strings, unlike sex, so any text is accepted and nothing here checks it.
     */
    public String age = "";
    public String height = "";
    public String physique ="";

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPhysique() {
        return physique;
    }

    public void setPhysique(String physique) {
        this.physique = physique;
    }
    public String fatWeight="";
    public String fatWeightType="";
    public String cutFatWeight="";
    public String boneMuscleWeightType = "";
    /**
     * boneWeightMax, fatPercentageMax and swMin are plain strings like the rest; no code here
     * compares a value with them.
     */
    public String boneWeightMax ="";
    public String boneMuscleWeight ="";
    public String fatPercentageMax = "";
    public String swMin = "";

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }
    /**
     * proportion and score are set from outside; no field in this class is computed from the
     * others.
     */
    public String proportion = "";
    public String score = "";
    public String LBM = "";

    public String getSwMin() {
        return swMin;
    }

    public void setSwMin(String swMin) {
        this.swMin = swMin;
    }

    public String getProteinWeight() {
        return proteinWeight;
    }

    public void setProteinWeight(String proteinWeight) {
        this.proteinWeight = proteinWeight;
    }

    public String getWeightType() {
        return weightType;
    }

    public void setWeightType(String weightType) {
        this.weightType = weightType;
    }

    public String getWaterWeight() {
        return waterWeight;
    }

    public void setWaterWeight(String waterWeight) {
        this.waterWeight = waterWeight;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBoneWeightMax() {
        return boneWeightMax;
    }

    public void setBoneWeightMax(String boneWeightMax) {
        this.boneWeightMax = boneWeightMax;
    }

    public String getMuscleWeight() {
        return muscleWeight;
    }

    public void setMuscleWeight(String muscleWeight) {
        this.muscleWeight = muscleWeight;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getVisceralFatPercentage() {
        return visceralFatPercentage;
    }

    public void setVisceralFatPercentage(String visceralFatPercentage) {
        this.visceralFatPercentage = visceralFatPercentage;
    }

    public String getFatPercentage() {
        return fatPercentage;
    }

    public void setFatPercentage(String fatPercentage) {
        this.fatPercentage = fatPercentage;
    }

    public String getFatWeight() {
        return fatWeight;
    }

    public void setFatWeight(String fatWeight) {
        this.fatWeight = fatWeight;
    }

    public String getBoneWeightType() {
        return boneWeightType;
    }

    public void setBoneWeightType(String boneWeightType) {
        this.boneWeightType = boneWeightType;
    }

    public String getBmr() {
        return bmr;
    }

    public void setBmr(String bmr) {
        this.bmr = bmr;
    }

    public String getMuscleWeightType() {
        return muscleWeightType;
    }

    public void setMuscleWeightType(String muscleWeightType) {
        this.muscleWeightType = muscleWeightType;
    }

    public String getBoneMuscleWeight() {
        return boneMuscleWeight;
    }

    public void setBoneMuscleWeight(String boneMuscleWeight) {
        this.boneMuscleWeight = boneMuscleWeight;
    }

    public String getFatPercentageMax() {
        return fatPercentageMax;
    }

    public void setFatPercentageMax(String fatPercentageMax) {
        this.fatPercentageMax = fatPercentageMax;
    }

    public String getVisceralFatPercentageType() {
        return visceralFatPercentageType;
    }

    public void setVisceralFatPercentageType(String visceralFatPercentageType) {
        this.visceralFatPercentageType = visceralFatPercentageType;
    }

    public String getBoneMuscleWeightType() {
        return boneMuscleWeightType;
    }

    public void setBoneMuscleWeightType(String boneMuscleWeightType) {
        this.boneMuscleWeightType = boneMuscleWeightType;
    }

    public String getBoneWeight() {
        return boneWeight;
    }

    public void setBoneWeight(String boneWeight) {
        this.boneWeight = boneWeight;
    }

    public String getProteinWeightType() {
        return proteinWeightType;
    }

    public void setProteinWeightType(String proteinWeightType) {
        this.proteinWeightType = proteinWeightType;
    }

    public String getFatWeightType() {
        return fatWeightType;
    }

    public void setFatWeightType(String fatWeightType) {
        this.fatWeightType = fatWeightType;
    }

    public String getWaterWeightType() {
        return waterWeightType;
    }

    public void setWaterWeightType(String waterWeightType) {
        this.waterWeightType = waterWeightType;
    }

    public String getFatPercentageType() {
        return fatPercentageType;
    }

    public void setFatPercentageType(String fatPercentageType) {
        this.fatPercentageType = fatPercentageType;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Accepts any int; no range is checked.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBmiType() {
        return bmiType;
    }

    public void setBmiType(String bmiType) {
        this.bmiType = bmiType;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }
    public String getCutFatWeight() {
        return cutFatWeight;
    }

    public void setCutFatWeight(String cutFatWeight) {
        this.cutFatWeight = cutFatWeight;
    }
    /**
     * Returns the upper-case LBM field, not lbm; the two are serialized as distinct fields.
     */
    public String getLBM() {
        return LBM;
    }

    public void setLBM(String LBM) {
        this.LBM = LBM;
    }
}
