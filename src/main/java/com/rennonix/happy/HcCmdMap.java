/*
 * Builds one process-wide lookup between command numbers and message fields of Hc.HC_Proto, using
 * reflection. The static instance calls init from its constructor. init scans the class's static
 * int fields, derives a field name from each one and records the pairing in three maps. Callers
 * can then go from number to field, from field type to field, or from field back to number.
 */
package com.rennonix.happy;

import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class HcCmdMap {

    /**
     * Created when the class loads, so the reflection scan has finished before get() first
     * returns.
     */
    static HcCmdMap hcCmdMap = new HcCmdMap();


    private Map<Integer,Field> _cmd2Filed=new HashMap<>();
    /**
     * Keyed by field type: if two registered fields share a type, the one registered last replaces
     * the earlier entry.
     */
    private Map<Class<?>,Field> _clazz2Field=new HashMap<>();
    private Map<Field,Integer> _field2Cmd=new HashMap<>();

    private Map<Integer,Field> cmd2infFiled = new HashMap<>();

    public static HcCmdMap get()
    {
        return hcCmdMap;
    }

    HcCmdMap()
    {
        init();
    }

    public Field cmd2Field(int cmd)
    {
        return _cmd2Filed.get(cmd);
    }

    public Field class2Filed(Class<?> clazz)
    {
        return _clazz2Field.get(clazz);
    }

    public Integer field2Cmd(Field field)
    {
        return _field2Cmd.get(field);
    }

    void init()
    {
        Field[] fields=Hc.HC_Proto.class.getFields();
        try
        {
            for (Field field : fields) {
                if (field.getType().getName().equals("int") && Modifier.isStatic(field.getModifiers())) {
                    // The field is static, so the object argument is ignored, and the constant's
                    // value becomes the command number.
                    int cmd = field.getInt(Hc.HC_Proto.class);
                    // replace strips every occurrence of HC_, not only a leading one, before the
                    // result goes through toLowerCaseFirstOne.
                    String varName = field.getName().replace("HC_", "");


                    varName = HappyNetWorker.toLowerCaseFirstOne(varName);
                    try {

                        Field varField = Hc.HC_Proto.class.getField(varName);
                        addParse(cmd, varField);
                    } catch (NoSuchFieldException e) {
                        // A constant with no matching public field is logged and skipped, and the
                        // scan carries on with the remaining fields.
                        LogUtil.printException(e);
                    }
                }
            }
        }catch(IllegalAccessException e)
        {
            LogUtil.printException(e);
        }


    }

    public Field getInfFiled(int cmd)
    {
        return cmd2infFiled.get(cmd);
    }

    void addParse(int cmd,Field field)
    {
        _cmd2Filed.put(cmd,field);
        _clazz2Field.put(field.getType(),field);
        _field2Cmd.put(field,cmd);
    }



}
