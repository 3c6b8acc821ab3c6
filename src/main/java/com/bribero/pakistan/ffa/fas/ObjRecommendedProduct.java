/*
 * Holds one crop's recommendation data: three products, three problem lists, the crop name,
 * acreage and status, plus local flags and an image path. Only the @Expose fields take part when
 * Gson is configured to exclude fields without the annotation. title, level, ImageAbsolutePath,
 * ProblemList.title and Problem.status stay local. In a freshly built object every field is
 * non-null: strings are empty, flags are false, and the product and problem entries are empty
 * instances.
 */
package com.bribero.pakistan.ffa.fas;

import com.bribero.pakistan.ffa.objects.objKeyValueList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ObjRecommendedProduct {
    @Expose
    private objKeyValueList.objKeyValue p1 = new objKeyValueList.objKeyValue();
    @Expose
    private objKeyValueList.objKeyValue p2 = new objKeyValueList.objKeyValue();
    @Expose
    private objKeyValueList.objKeyValue p3 = new objKeyValueList.objKeyValue();

    @Expose
    private ProblemList pb1 = new ProblemList();
    @Expose
    private ProblemList pb2 = new ProblemList();
    @Expose
    private ProblemList pb3 = new ProblemList();


    /**
     * Groups problems under a title. Only the list is exposed, so the title stays empty after
     * parsing unless it is set in code.
     */
    public static class ProblemList {
        @Expose
        private List<Problem> problems = new ArrayList<>();
        private String title = "";

        public List<Problem> getProblems() {
            return problems;
        }

        public void setProblems(List<Problem> problems) {
            this.problems = problems;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Local display flags that are never read from or written to JSON.
     */
    private boolean title = false;
    private boolean level = false;

    /**
     * A local file path, not part of the serialised data.
     */
    private String ImageAbsolutePath = "";
    @Expose
    private String crop = "";
    @Expose
    private String acreage = "";
    /**
     * This is a boxed Boolean, so a JSON null would be stored as null and getStatus would then
     * return null.
     */
    @Expose
    private Boolean status = false;

    public String getImageAbsolutePath() {
        return ImageAbsolutePath;
    }

    public void setImageAbsolutePath(String imageAbsolutePath) {
        ImageAbsolutePath = imageAbsolutePath;
    }


    public Boolean getStatus() {

        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public objKeyValueList.objKeyValue getP1() {
        return p1;
    }

    public void setP1(objKeyValueList.objKeyValue p1) {
        this.p1 = p1;
    }

    public objKeyValueList.objKeyValue getP2() {
        return p2;
    }

    public void setP2(objKeyValueList.objKeyValue p2) {
        this.p2 = p2;
    }

    public objKeyValueList.objKeyValue getP3() {
        return p3;
    }

    public void setP3(objKeyValueList.objKeyValue p3) {
        this.p3 = p3;
    }

    public String getCrop() {
        return crop;
    }

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }


    public ProblemList getPb1() {
        return pb1;
    }

    public void setPb1(ProblemList pb1) {
        this.pb1 = pb1;
    }

    public ProblemList getPb2() {
        return pb2;
    }

    public void setPb2(ProblemList pb2) {
        this.pb2 = pb2;
    }

    public ProblemList getPb3() {
        return pb3;
    }

    public void setPb3(ProblemList pb3) {
        this.pb3 = pb3;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public boolean isLevel() {
        return level;
    }

    public void setLevel(boolean level) {
        this.level = level;
    }


    /**
     * name and level come from the serialised data, while status holds a local selection that
     * isn't exposed.
     */
    public static class Problem {
        private boolean status = false;
        @Expose
        private String name = "";
        @Expose
        private String level = "";

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }

}
