/*
 * Holds one result with three record or total strings and a list of retMeetao events. Each event
 * has a type, action, fruit count, related id and creation time, all as text. The setters only
 * store references, and the public fields allow direct access too, so both views stay the same.
 * String fields start as "", while the event list starts null.
 */
package com.brasanix.mitao.entity.home;

import java.util.List;

public class TaoDetailsData {


    public TaoDetailsData.result getResult() {
        return result;
    }

    public void setResult(TaoDetailsData.result result) {
        this.result = result;
    }

    /**
     * Declared after its accessors; here it is a single object, whereas TaoTotalData keeps a list
     * of result rows.
     */
    public result result;

    public class result {


        public List<retMeetao> retMeetao;

        public String addRecord = "";

        public String outRecord = "";

        public String fruitTotal = "";

        /**
         * Named getList and setList rather than after the retMeetao field, so bean-style property
         * lookups see a list property, not retMeetao.
         */
        public List<TaoDetailsData.result.retMeetao> getList() {
            return retMeetao;
        }

        public void setList(List<TaoDetailsData.result.retMeetao> retMeetao) {
            this.retMeetao = retMeetao;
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

        public String getFruitTotal() {
            return fruitTotal;
        }

        public void setFruitTotal(String fruitTotal) {
            this.fruitTotal = fruitTotal;
        }

        /**
         * Two levels down and non-static: creating one needs a result, which needs a
         * TaoDetailsData.
         */
        public class retMeetao {

            public String eventType = "";

            public String eventAction = "";

            public String fruitNum = "";

            public String relationId = "";

            public String createTime = "";

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getEventType() {
                return eventType;
            }

            public void setEventType(String eventType) {
                this.eventType = eventType;
            }

            public String getEventAction() {
                return eventAction;
            }

            public void setEventAction(String eventAction) {
                this.eventAction = eventAction;
            }

            public String getFruitNum() {
                return fruitNum;
            }

            public void setFruitNum(String fruitNum) {
                this.fruitNum = fruitNum;
            }

            public String getRelationId() {
                return relationId;
            }

            public void setRelationId(String relationId) {
                this.relationId = relationId;
            }

        }
    }
}
