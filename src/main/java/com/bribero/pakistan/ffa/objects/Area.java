/*
 * Holds three separate areaTyp entries, each an id and a name, for the region, zone and territory
 * of one Area. The getters hand back the live entries, so changes made through them change the
 * Area itself.
 */
package com.bribero.pakistan.ffa.objects;

public class Area {

    private areaTyp region = new areaTyp();

    private areaTyp zone = new areaTyp();

    private areaTyp territory = new areaTyp();


    /**
     * Package-private, so only classes in this package can create an Area, and the same holds for
     * areaTyp.
     */
    Area(){}

    public Area.areaTyp getRegion() {
        return region;
    }

    public void setRegion(Area.areaTyp region) {
        this.region = region;
    }

    public Area.areaTyp getZone() {
        return zone;
    }

    public void setZone(Area.areaTyp zone) {
        this.zone = zone;
    }

    public Area.areaTyp getTerritory() {
        return territory;
    }

    public void setTerritory(Area.areaTyp territory) {
        this.territory = territory;
    }


    public class areaTyp {
        private int id = 0;
        private String name = "";

        areaTyp(){}

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
