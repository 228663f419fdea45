/*
 * Holds a list of rows, each with fruitTotal, addRecord and outRecord as text. Unlike
 * TaoDetailsData, nothing has an initial value, so each field and the list read null until set.
 */
package com.brasanix.mitao.entity.home;

import java.util.List;

public class TaoTotalData {

    public List<TaoTotalData.result> getResult() {
        return result;
    }

    public void setResult(List<TaoTotalData.result> result) {
        this.result = result;
    }

    public List<result> result;

    /**
     * Non-static, so each row needs an enclosing TaoTotalData instance.
     */
    public class result {

        public String fruitTotal;

        public String addRecord;

        public String outRecord;

        public String getFruitTotal() {
            return fruitTotal;
        }

        public void setFruitTotal(String fruitTotal) {
            this.fruitTotal = fruitTotal;
        }

        public String getAddRecord() {
            return addRecord;
        }

        public void setAddRecord(String addRecord) {
            this.addRecord = addRecord;
        }

        public String getOutRecord() {
            return outRecord;
        }

        public void setOutRecord(String outRecord) {
            this.outRecord = outRecord;
        }

    }
}
