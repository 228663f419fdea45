// Stand-in for the aicare iWeight scale SDK (a vendor AAR, not in any registry): a body
// composition reading as the scale reports it.
package aicare.net.cn.iweightlibrary.entity;

public class BodyFatData {

    private final double weight;
    private final double bmi;
    private final double bfr;
    private final double sfr;
    private final int uvi;
    private final double rom;
    private final int bmr;
    private final double bm;
    private final double vwc;
    private final int bodyAge;
    private final double pp;
    private final int sex;
    private final int age;
    private final int height;
    private final int adc;

    /**
     * @param weight  kg
     * @param bmi     body mass index
     * @param bfr     body fat rate, %
     * @param sfr     subcutaneous fat rate, %
     * @param uvi     visceral fat index
     * @param rom     muscle rate, %
     * @param bmr     basal metabolic rate, kcal
     * @param bm      bone mass, kg
     * @param vwc     body water, %
     * @param bodyAge body age, years
     * @param pp      protein, %
     * @param sex     sex code of the user profile
     * @param age     age of the user profile
     * @param height  height of the user profile, cm
     * @param adc     impedance reading; 0 when none was measured
     */
    public BodyFatData(double weight, double bmi, double bfr, double sfr, int uvi, double rom, int bmr,
                       double bm, double vwc, int bodyAge, double pp, int sex, int age, int height, int adc) {
        this.weight = weight;
        this.bmi = bmi;
        this.bfr = bfr;
        this.sfr = sfr;
        this.uvi = uvi;
        this.rom = rom;
        this.bmr = bmr;
        this.bm = bm;
        this.vwc = vwc;
        this.bodyAge = bodyAge;
        this.pp = pp;
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.adc = adc;
    }

    public double getWeight() {
        return weight;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBfr() {
        return bfr;
    }

    public double getSfr() {
        return sfr;
    }

    public int getUvi() {
        return uvi;
    }

    public double getRom() {
        return rom;
    }

    public int getBmr() {
        return bmr;
    }

    public double getBm() {
        return bm;
    }

    public double getVwc() {
        return vwc;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public double getPp() {
        return pp;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public int getAdc() {
        return adc;
    }

    @Override
    public String toString() {
        return "BodyFatData{weight=" + weight + ", bmi=" + bmi + ", bfr=" + bfr + ", sfr=" + sfr
                + ", uvi=" + uvi + ", rom=" + rom + ", bmr=" + bmr + ", bm=" + bm + ", vwc=" + vwc
                + ", bodyAge=" + bodyAge + ", pp=" + pp + ", sex=" + sex + ", age=" + age
                + ", height=" + height + ", adc=" + adc + "}";
    }
}
