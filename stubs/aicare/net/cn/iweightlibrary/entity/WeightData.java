// Stand-in for the aicare iWeight scale SDK (a vendor AAR, not in any registry): a weight reading.
package aicare.net.cn.iweightlibrary.entity;

public class WeightData {

    private final double weight;
    private final int adc;

    /**
     * @param weight in kg
     * @param adc    impedance reading; 0 while the scale has not measured it
     */
    public WeightData(double weight, int adc) {
        this.weight = weight;
        this.adc = adc;
    }

    /** In kg. */
    public double getWeight() {
        return weight;
    }

    public int getAdc() {
        return adc;
    }

    @Override
    public String toString() {
        return "WeightData{weight=" + weight + ", adc=" + adc + "}";
    }
}
