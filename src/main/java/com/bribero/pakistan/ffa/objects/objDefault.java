/*
 * Builds a CREATE TABLE statement for tblDefault from the public getters of objDefaultValue and
 * records those getters in methods in column order. row is held separately through getDefaultData
 * and setDefaultData and plays no part in the SQL.
 */
package com.bribero.pakistan.ffa.objects;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class objDefault {

    private objDefaultValue row;

    private List<Method> methods = new ArrayList<>();

    private objDefaultValue value = new objDefaultValue();

    private List<objDefaultValue> rows = new ArrayList<>();

    public List<Method> getMethods(){
        return methods;
    }

    /**
     * Keeps only methods declared by a class with the same simple name as objDefaultValue that
     * return String, int or boxed Boolean; String maps to TEXT, the other two to INTEGER. The
     * column name is the method name with every "get" removed, lowercased, e.g. getShopName gives
     * "shopname TEXT". Each call appends to methods again, and with no matching method the
     * substring call throws.
     */
    public String getCreateSQL(){

        Class myClass = value.getClass();
        Method methodlist[] = myClass.getMethods();

        String SQLFeilds = "";
        for (Method method : methodlist) {
            String currentType = method.getReturnType().getCanonicalName().replace("java.lang.", "");

            if (method.getDeclaringClass().getSimpleName().equals(myClass.getSimpleName()) &&
                    (currentType.equals("String") || currentType.equals("int") || currentType.equals("Boolean"))) {//nur Methoden, die direkt in dieser Klasse deklariert sind.
                if (currentType.equals("String")) {
                    SQLFeilds += method.getName().replace("get", "").toLowerCase();
                    SQLFeilds += " TEXT, ";
                    methods.add(method);
                }

                if (currentType.equals("int")) {
                    SQLFeilds += method.getName().replace("get", "").toLowerCase();
                    SQLFeilds += " INTEGER, ";
                    methods.add(method);
                }
                if (currentType.equals("Boolean")) {
                    SQLFeilds += method.getName().replace("get", "").toLowerCase();
                    SQLFeilds += " INTEGER, ";
                    methods.add(method);
                }
            }
        }
        return "CREATE TABLE " + this.getTableName() + "(" + SQLFeilds.substring(0,SQLFeilds.length()-2) + ")";//substring um das komma weg zu bekommmen
    }

    public objDefaultValue getDefaultData() {
        return row;
    }

    public void setDefaultData(objDefaultValue row) {
        this.row = row;
    }

    public String getTableName(){
        return "tblDefault";
    }

}
