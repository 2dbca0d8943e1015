/*
 * Fills a static list with 18 CountryCode entries once, when the class is first loaded, in a fixed
 * order. Each entry is built from an id, a Chinese display name and a dialling code. The list is
 * public and mutable, so every caller shares and can alter the same instance.
 */
package com.obratix.android.utils;

import com.obratix.android.model.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class CountryCodes {
    /**
     * The ids skip 17 and do not follow list order. The USA and Canada share dialling code 1, so
     * neither id nor code works as a unique lookup key or as an index.
     */
    public static List<CountryCode> countries = new ArrayList<CountryCode>();
    public static int count = 0;
    static {
        CountryCode country_1 = new CountryCode(1, "中国大陆", 86);// 英文名 "China"
        CountryCode country_2 = new CountryCode(5, "香港特别行政区", 852);// 英文名 "HongKong"
        CountryCode country_3 = new CountryCode(2, "澳门特别行政区", 853);// 英文名 "Macao"
        CountryCode country_4 = new CountryCode(3, "台湾地区", 886);//  英文名 "TaiWan"
        CountryCode country_5 = new CountryCode(4, "美国", 1);//  英文名 "USA"
        CountryCode country_6 = new CountryCode(6, "比利时", 32);//  英文名 "Belgium"
        CountryCode country_7 = new CountryCode(7, "澳大利亚", 61);//  英文名 "Australia"
        CountryCode country_8 = new CountryCode(8, "法国", 33);//  英文名 "France"
        CountryCode country_9 = new CountryCode(9, "加拿大", 1);//  英文名 "Canada"
        CountryCode country_10 = new CountryCode(10, "日本", 81);//  英文名 "Japan"
        CountryCode country_11 = new CountryCode(11, "新加坡", 65);//  英文名 "Singapore"
        CountryCode country_12 = new CountryCode(12, "韩国", 82);//  英文名 "Korea"
        CountryCode country_13 = new CountryCode(13, "马来西亚", 60);//  英文名 "Malaysia"
        CountryCode country_14 = new CountryCode(14, "英国", 44);//  英文名 "Britain"
        CountryCode country_15 = new CountryCode(15, "意大利", 39);//  英文名 "Italy"
        CountryCode country_16 = new CountryCode(16, "德国", 49);//  英文名 "Germany"
        CountryCode country_17 = new CountryCode(18, "俄罗斯", 7);//  英文名 "Russia"
        CountryCode country_18 = new CountryCode(19, "新西兰", 64);//  英文名 "NZ"


        // List order is the order of these add calls, which puts the mainland, Hong Kong, Macao
        // and Taiwan first.
        countries.add(country_1);
        countries.add(country_2);
        countries.add(country_3);
        countries.add(country_4);
        countries.add(country_5);
        countries.add(country_6);
        countries.add(country_7);
        countries.add(country_8);
        countries.add(country_9);
        countries.add(country_10);
        countries.add(country_11);
        countries.add(country_12);
        countries.add(country_13);
        countries.add(country_14);
        countries.add(country_15);
        countries.add(country_16);
        countries.add(country_17);
        countries.add(country_18);
    }
}
