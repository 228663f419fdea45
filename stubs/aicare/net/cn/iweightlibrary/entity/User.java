// Stand-in for the aicare iWeight scale SDK (a vendor AAR, not in any registry): the user profile
// sent to the scale so it can compute body composition.
package aicare.net.cn.iweightlibrary.entity;

public class User {

    private int id;
    private int sex;
    private int age;
    private int height;

    public void setId(int id) {
        this.id = id;
    }

    /** The app's sex code, as stored in its preferences. */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /** In cm. */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", sex=" + sex + ", age=" + age + ", height=" + height + "}";
    }
}
