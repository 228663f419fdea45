/*
 * Holds one body-composition result as plain mutable fields. Most measures come as a value with a
 * Max and Min bound, and the rest, such as score, bodyAge, fatLevel and judgeBody, as single
 * values. Callers fill it through the setters and read it back through the getters. No setter
 * checks or derives anything, so each field stays at its Java default (0, 0.0f or null) until set.
 * toString is the only method that reads many fields at once, rendering them as labelled lines.
 */
package com.brasanix.mitao.entity.home;

import java.io.Serializable;

public class HealthyData implements Serializable {
    /**
     * Java serialization compares this number on read, so keeping it unchanged lets data written
     * before a compatible field change still load. Changing it makes older serialized instances
     * fail with InvalidClassException. txtInfo is not transient, so it is written too, holding
     * whatever the last toString produced.
     */
    private static final long serialVersionUID = -2048992680944109412L;


    // 体型
    private int judgeBody;
    // BMI
    private float bmi;
    /**
     * bmiMax and bmiMin bound the normal range for bmi. The three are set independently and the
     * class enforces no order among them, so Min ≤ value ≤ Max, or even Min ≤ Max, holds only if
     * the caller supplies it. The same value, Max, Min shape repeats for bone muscle, bone, fat
     * percentage, fat weight, muscle, protein, water, sw and fat-free body weight.
     */
    private float bmiMax;
    private float bmiMin;

    // 骨骼肌的详细

    private float boneMuscleWeight;
    private float boneMuscleWeightMax;
    private float boneMuscleWeightMin;

    // 骨质的详细

    private float boneWeight;
    private float boneWeightMax;
    private float boneWeightMin;
    // 体脂率
    private float fatPercentage;
    /**
     * Like every float here, these bounds start at 0.0f. An instance whose range was never set
     * reports both ends as 0.0, which reads the same as a real zero.
     */
    private float fatPercentageMax;
    private float fatPercentageMin;
    // 脂肪重
    private float fatWeight;
    private float fatWeightMax;
    private float fatWeightMin;
    // 肌肉控制量
    private float muscleControl;
    // muscle weight
    private float muscleWeight;
    private float muscleWeightMax;
    private float muscleWeightMin;
    // 蛋白质
    private float proteinWeight;
    private float proteinWeightMax;
    private float proteinWeightMin;
    // 内脏脂肪指数
    private float visceralFatPercentage;
    // 水分的详细
    private float  waterWeight;
    private float waterWeightMax;
    private float waterWeightMin;

    // 体重
    private float weight;

    // 标准体重
    private float sw;
    private float swMax;
    private float swMin;


    // 水分率
    private float waterPercentage;
    // 体重控制
    private float weightControl;
    // 脂肪控制量
    private float fatControl;
    // 肥胖等级
    private int fatLevel;
    // 基础代谢率
    private float bmr;
    // 身体年龄
    private float bodyAge;
    // 脂肪肝
    private String hepaticAdiposeInfiltration;
    // 肥胖度
    private float obesity;
    // 分数
    private float score;

    // 去脂体重
      private float lbm;


    /**
     * Package-private buffer that toString rebuilds from its first line on every call, so each
     * call returns only the current values.
     */
    String txtInfo = "";
    /**
     * Returns the stored int code as is; the class maps it to no label, and toString prints the
     * same bare number.
     */
    public int getJudgeBody() {
        return judgeBody;
    }

    public void setJudgeBody(int judgeBody) {
        this.judgeBody = judgeBody;
    }

    public float getBmi() {
        return bmi;
    }

    /**
     * Stores bmi only; bmiMax and bmiMin are not recomputed from it, so callers set all three.
     */
    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getBmiMax() {
        return bmiMax;
    }

    public void setBmiMax(float bmiMax) {
        this.bmiMax = bmiMax;
    }

    public float getBmiMin() {
        return bmiMin;
    }

    public void setBmiMin(float bmiMin) {
        this.bmiMin = bmiMin;
    }

    public float getBmr() {
        return bmr;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public float getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(float bodyAge) {
        this.bodyAge = bodyAge;
    }

    public float getBoneMuscleWeight() {
        return boneMuscleWeight;
    }

    public void setBoneMuscleWeight(float boneMuscleWeight) {
        this.boneMuscleWeight = boneMuscleWeight;
    }

    public float getBoneMuscleWeightMax() {
        return boneMuscleWeightMax;
    }

    public void setBoneMuscleWeightMax(float boneMuscleWeightMax) {
        this.boneMuscleWeightMax = boneMuscleWeightMax;
    }

    public float getBoneMuscleWeightMin() {
        return boneMuscleWeightMin;
    }

    public void setBoneMuscleWeightMin(float boneMuscleWeightMin) {
        this.boneMuscleWeightMin = boneMuscleWeightMin;
    }

    public float getBoneWeight() {
        return boneWeight;
    }

    public void setBoneWeight(float boneWeight) {
        this.boneWeight = boneWeight;
    }

    public float getBoneWeightMax() {
        return boneWeightMax;
    }

    public void setBoneWeightMax(float boneWeightMax) {
        this.boneWeightMax = boneWeightMax;
    }

    public float getBoneWeightMin() {
        return boneWeightMin;
    }

    public void setBoneWeightMin(float boneWeightMin) {
        this.boneWeightMin = boneWeightMin;
    }


    public float getFatControl() {
        return fatControl;
    }

    public void setFatControl(float fatControl) {
        this.fatControl = fatControl;
    }

    public float getFatPercentage() {
        return fatPercentage;
    }

    public void setFatPercentage(float fatPercentage) {
        this.fatPercentage = fatPercentage;
    }

    public float getFatPercentageMax() {
        return fatPercentageMax;
    }

    public void setFatPercentageMax(float fatPercentageMax) {
        this.fatPercentageMax = fatPercentageMax;
    }

    public float getFatPercentageMin() {
        return fatPercentageMin;
    }

    public void setFatPercentageMin(float fatPercentageMin) {
        this.fatPercentageMin = fatPercentageMin;
    }

    public float getFatWeight() {
        return fatWeight;
    }

    public void setFatWeight(float fatWeight) {
        this.fatWeight = fatWeight;
    }

    public float getFatWeightMax() {
        return fatWeightMax;
    }

    public void setFatWeightMax(float fatWeightMax) {
        this.fatWeightMax = fatWeightMax;
    }

    public float getFatWeightMin() {
        return fatWeightMin;
    }

    public void setFatWeightMin(float fatWeightMin) {
        this.fatWeightMin = fatWeightMin;
    }

    public String getHepaticAdiposeInfiltration() {
        return hepaticAdiposeInfiltration;
    }

    /**
     * Accepts null or any text as given; nothing trims, checks or maps it.
     */
    public void setHepaticAdiposeInfiltration(String hepaticAdiposeInfiltration) {
        this.hepaticAdiposeInfiltration = hepaticAdiposeInfiltration;
    }

    public float getMuscleControl() {
        return muscleControl;
    }

    public void setMuscleControl(float muscleControl) {
        this.muscleControl = muscleControl;
    }

    public float getMuscleWeight() {
        return muscleWeight;
    }

    public void setMuscleWeight(float muscleWeight) {
        this.muscleWeight = muscleWeight;
    }

    public float getMuscleWeightMax() {
        return muscleWeightMax;
    }

    public void setMuscleWeightMax(float muscleWeightMax) {
        this.muscleWeightMax = muscleWeightMax;
    }

    public float getMuscleWeightMin() {
        return muscleWeightMin;
    }

    public void setMuscleWeightMin(float muscleWeightMin) {
        this.muscleWeightMin = muscleWeightMin;
    }

    public float getProteinWeight() {
        return proteinWeight;
    }

    public void setProteinWeight(float proteinWeight) {
        this.proteinWeight = proteinWeight;
    }

    public float getProteinWeightMax() {
        return proteinWeightMax;
    }

    public void setProteinWeightMax(float proteinWeightMax) {
        this.proteinWeightMax = proteinWeightMax;
    }

    public float getProteinWeightMin() {
        return proteinWeightMin;
    }

    public void setProteinWeightMin(float proteinWeightMin) {
        this.proteinWeightMin = proteinWeightMin;
    }
    public float getSw() {
        return sw;
    }

    public void setSw(float sw) {
        this.sw = sw;
    }

    public float getSwMax() {
        return swMax;
    }

    public void setSwMax(float swMax) {
        this.swMax = swMax;
    }

    public float getSwMin() {
        return swMin;
    }

    public void setSwMin(float swMin) {
        this.swMin = swMin;
    }



    public float getVisceralFatPercentage() {
        return visceralFatPercentage;
    }

    public void setVisceralFatPercentage(float visceralFatPercentage) {
        this.visceralFatPercentage = visceralFatPercentage;
    }

    public float getWaterPercentage() {
        return waterPercentage;
    }

    public void setWaterPercentage(float waterPercentage) {
        this.waterPercentage = waterPercentage;
    }
    public float getWaterWeight() {
        return waterWeight;
    }
    public void setWaterWeight(float waterWeight) {
        this.waterWeight = waterWeight;
    }

    public float getWaterWeightMax() {
        return waterWeightMax;
    }

    public void setWaterWeightMax(float waterWeightMax) {
        this.waterWeightMax = waterWeightMax;
    }

    public float getWaterWeightMin() {
        return waterWeightMin;
    }

    public void setWaterWeightMin(float waterWeightMin) {
        this.waterWeightMin = waterWeightMin;
    }

    /**
     * weight is stored on its own; fatWeight, muscleWeight, waterWeight and the other parts are
     * neither summed into it nor checked against it.
     */
    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeightControl() {
        return weightControl;
    }

    public void setWeightControl(float weightControl) {
        this.weightControl = weightControl;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * obesity has accessors but no line in toString, so it never shows in the text dump.
     */
    public float getObesity() {
        return obesity;
    }

    public void setObesity(float obesity) {
        this.obesity = obesity;
    }

    /**
     * Same as obesity: readable here but left out of toString.
     */
    public float getM_smm() {
        return m_smm;
    }

    public void setM_smm(float m_smm) {
        this.m_smm = m_smm;
    }

    /**
     * Declared after its accessors, which Java allows; it has no initializer, so it reads 0.0f
     * until setM_smm runs.
     */
    private float m_smm;


    /**
     * Returns the float field widened to double, so the getter's type differs from setLbm's float
     * parameter. A value set as 50.3f reads back as 50.29999923706055 rather than 50.3, because
     * widening keeps the float's exact binary value.
     */
    public double getLbm() {
        return lbm;
    }

    public void setLbm(float lbm) {
        this.lbm = lbm;
    }

    public int getFatLevel() {
        return fatLevel;
    }

    public void setFatLevel(int fatLevel) {
        this.fatLevel = fatLevel;
    }


    /**
     * Kept apart from lbm: each has its own setter and nothing copies one into the other. None of
     * these three fields appears in toString.
     */
    private float fatFreeBodyWeight;
    private float fatFreeBodyWeightMax;
    private float fatFreeBodyWeightMin;
    public float getFatFreeBodyWeight() {
        return fatFreeBodyWeight;
    }

    public void setFatFreeBodyWeight(float fatFreeBodyWeight) {
        this.fatFreeBodyWeight = fatFreeBodyWeight;
    }

    public float getFatFreeBodyWeightMax() {
        return fatFreeBodyWeightMax;
    }

    public void setFatFreeBodyWeightMax(float fatFreeBodyWeightMax) {
        this.fatFreeBodyWeightMax = fatFreeBodyWeightMax;
    }

    public float getFatFreeBodyWeightMin() {
        return fatFreeBodyWeightMin;
    }

    public void setFatFreeBodyWeightMin(float fatFreeBodyWeightMin) {
        this.fatFreeBodyWeightMin = fatFreeBodyWeightMin;
    }


    /**
     * txtInfo is restarted on each call, so repeated calls, including implicit ones from
     * debuggers and loggers, yield the list once.
     */
    @Override
    public String toString() {
        // Float concatenation goes through Float.toString, so with bmi set to 22.5f the first line
        // reads BMI——22.5, and an unset float prints as 0.0.
        txtInfo = "BMI——" + bmi + "\n";
        txtInfo += "bmiMax——" + bmiMax + "\n";
        txtInfo += "bmiMin——" + bmiMin + "\n";
        // Each measure line is followed by its Max then its Min line, matching the triple order of
        // the fields.
        txtInfo += "骨骼肌boneMuscleWeight——" + boneMuscleWeight + "\n";
        txtInfo += "boneMuscleWeightMax——" + boneMuscleWeightMax + "\n";
        txtInfo += "boneMuscleWeightMin——" + boneMuscleWeightMin + "\n";
        txtInfo += "骨质boneWeight——" + boneWeight + "\n";
        txtInfo += "boneWeightMax——" + boneWeightMax + "\n";
        txtInfo += "boneWeightMin——" + boneWeightMin + "\n";
        txtInfo += "体脂率fatPercentage——" + fatPercentage + "\n";
        txtInfo += "fatPercentageMax——" + fatPercentageMax + "\n";
        txtInfo += "fatPercentageMin——" + fatPercentageMin + "\n";
        txtInfo += "脂肪重fatWeight——" + fatWeight + "\n";
        txtInfo += "fatWeightMax——" + fatWeightMax + "\n";
        txtInfo += "fatWeightMin——" + fatWeightMin + "\n";
        // Concatenation turns a null hepaticAdiposeInfiltration into the four letters null, so an
        // unset value prints as text rather than failing.
        txtInfo += "脂肪肝hepaticAdiposeInfiltration——" + hepaticAdiposeInfiltration + "\n";
        txtInfo += "肌肉控制量muscleControl——" + muscleControl + "\n";
        txtInfo += "肌肉重muscleWeight——" + muscleWeight + "\n";
        txtInfo += "muscleWeightMax——" + muscleWeightMax + "\n";
        txtInfo += "muscleWeightMin——" + muscleWeightMin + "\n";
        txtInfo += "蛋白质proteinWeight——" + proteinWeight + "\n";
        txtInfo += "proteinWeightMax——" + proteinWeightMax + "\n";
        txtInfo += "proteinWeightMin——" + proteinWeightMin + "\n";
        // Line order follows neither field order nor getter order, so anything reading this text
        // has to match by label, not by position.
        txtInfo += "分数score——" + score + "\n";
        txtInfo += "标准体重sw——" + sw + "\n";
        txtInfo += "swMax——" + swMax + "\n";
        txtInfo += "swMin——" + swMin + "\n";
        txtInfo += "内脏脂肪指数visceralFatPercentage——" + visceralFatPercentage + "\n";
        txtInfo += "水分waterWeight——" + waterWeight + "\n";
        txtInfo += "waterWeightMax——" + waterWeightMax + "\n";
        txtInfo += "waterWeightMin——" + waterWeightMin + "\n";
        txtInfo += "体重weight——" + weight + "\n";
        txtInfo += "水分率waterPercentage——" + waterPercentage + "\n";
        txtInfo += "体重控制weightControl——" + weightControl + "\n";
        txtInfo += "脂肪控制量fatControl——" + fatControl + "\n";
        // fatLevel and judgeBody are ints and print whole numbers such as 2, while each float line
        // carries a decimal point, e.g. 0.0 when unset.
        txtInfo += "肥胖等级fatLevel——" + fatLevel + "\n";
        txtInfo += "去脂体重lbm——" + lbm + "\n";
        txtInfo += "基础代谢率bmr——" + bmr + "\n";
        txtInfo += "身体年龄bodyAge——" + bodyAge + "\n";
        // The last line also ends in \n, so the result always finishes with a newline.
        txtInfo += "体型——" + judgeBody + "\n";

        // Returns the string the field now points to. String is immutable, so a later call that
        // reassigns txtInfo leaves text already returned unchanged.
        return txtInfo;
    }
}
