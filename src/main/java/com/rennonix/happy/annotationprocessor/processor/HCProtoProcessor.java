/*
 * For each element marked with HcProto, writes a companion Java source named after the enclosing
 * class with an underscore appended. buildHCProto reads the first interface that the enclosing
 * class implements and finds the type behind each member whose name contains HC_Proto. It turns
 * each field of that type whose name starts with HC_ into an anonymous HcWrapper. That wrapper
 * reads and writes the field on an Hc.HC_Proto and exposes the message's base header. The written
 * class keeps these wrappers in maps keyed by command number and by message class once its init()
 * has run. All output is plain text built from fixed templates filled by string replacement.
 */
package com.rennonix.happy.annotationprocessor.processor;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

/**
 * 为pb 生成相应的wrapper类，只要该pb接口是通用接口
 * 构造通用的处理接口，用于处理pb的通用逻辑
 */

@SupportedAnnotationTypes("com.rennonix.happy.annotationprocessor.processor.HcProto")
@SupportedSourceVersion(SourceVersion.RELEASE_7)
public class HCProtoProcessor extends AbstractProcessor {


    /**
     * Walks outward through enclosing elements until it reaches a type, so a field or method maps
     * to its declaring class and a type maps to itself; returns null when the chain ends without
     * one.
     */
    public static TypeElement findEnclosingTypeElement(Element e) {
        while (e != null && !(e instanceof TypeElement)) {
            e = e.getEnclosingElement();
        }

        return TypeElement.class.cast(e);
    }

    /**
     * Lower-cases only the first character, e.g. LoginRsp becomes loginRsp; an empty string throws
     * StringIndexOutOfBoundsException because charAt(0) is read first.
     */
    public static String toLowerCaseFirstOne(String s) {
        if (Character.isLowerCase(s.charAt(0))) {
            return s;
        } else {
            return Character.toLowerCase(s.charAt(0)) + s.substring(1);
        }
    }

    /**
     * Builds the whole companion source in one StringBuilder and writes it through the Filer only
     * at the very end, so a failure before that point leaves no partial file.
     */
    void buildHCProto(Element element) {
        TypeElement classElement = findEnclosingTypeElement(element);
        // The package line comes from cutting the simple name off the qualified name: for a.b.Foo,
        // replacing .Foo with a semicolon and newline yields package a.b;.
        StringBuilder builder = new StringBuilder();
        // proto包名
        builder.append("package " + classElement.getQualifiedName()
                .toString()
                .replace("." + classElement.getSimpleName().toString(), ";\n") + "");
        builder.append("import com.rennonix.happy.model.proto.Hc;\n\n");
        builder.append("import java.util.HashMap;\n" +
                "import java.util.Map;\n");


        // proto类定义
        builder.append("public class " + element.getSimpleName().toString() + "_ {\n");

        // Base type of every wrapper: the header accessors default to returning null or doing
        // nothing, and each wrapper written below overrides only the ones for its message kind.
        builder.append("    public abstract class HcWrapper {\n");
        // begin
        builder.append("        public Hc.HC_BaseRsp getBaseRsp(Object proto) {return null;}\n");

        builder.append("        public Hc.HC_BaseInf getBaseInf(Object proto) {return null;}\n");

        builder.append("        public Hc.HC_BasePush getBasePush(Object proto) {return null;}\n");

        builder.append("        public void setBaseReq(Object proto, Hc.HC_BaseReq baseReq){}\n");
        builder.append("        public void setBaseRsp(Object proto, Hc.HC_BaseRsp baseRsp){}\n");
        // end

        builder.append("\n");

        // getPb, getCmd and protoClass are abstract, so every wrapper must supply the field
        // access, the command number and the message class used as map keys.
        builder.append("        public abstract Object getPb(Hc.HC_Proto hcProto);\n");
        builder.append("        public void setPb(Hc.HC_Proto hcProto, Object proto) {};\n");
        builder.append("        public abstract int getCmd();\n");
        builder.append("        public abstract Class protoClass();\n");
        builder.append("    }\n");
        builder.append("\n");

        // proto配置
        builder.append("    public Map<Integer, HcWrapper> cmd2Wrapper = new HashMap<>();\n");
        // Both maps stay empty until the written init() fills them; a later wrapper with the same
        // command or class replaces the earlier entry, and getWrapper returns null for an unknown
        // command.
        builder.append("    public Map<Class, HcWrapper> class2Wrapper = new HashMap<>();\n");
        builder
                .append("    public HcWrapper getWrapper(int cmd) {\n" +
                        "        return cmd2Wrapper.get(cmd);\n" +
                        "    }\n\n");
        // 初始化函数
        builder.append("    void init() {\n" +
                "        final HcWrapper[] wrappers = getWrappers();\n" +
                "        for (HcWrapper wrapper : wrappers) {\n" +
                "            cmd2Wrapper.put(wrapper.getCmd(), wrapper);\n" +
                "            class2Wrapper.put(wrapper.protoClass(), wrapper);\n" +
                "        }\n" +
                "    }");

        // Template for the closing method; its single %s receives all wrapper bodies through
        // String.format, so this string must not gain any other format specifier.
        String lastString = "   HcWrapper[] getWrappers() {\n" +
                "        return new HcWrapper[]{\n" +
                "%s" +
                "        };\n" +
                "    }\n" +
                "\n" +
                "}";
        // proto wrapper定义
        // wrapper部分数据
        String commonWrapper = "               new HcWrapper() {\n" +
                "\n" +
                "                    #replace_func#\n" +
                "                    @Override\n" +
                "                    public Object getPb(Hc.HC_Proto hcProto) {\n" +
                "                        return hcProto.#replace_small#;\n" +
                "                    }\n" +
                "                    @Override\n" +
                "                    public void setPb(Hc.HC_Proto hcProto, Object child) {hcProto.#replace_small# = (Hc.#replace_big#) child;}\n" +
                "\n" +
                "                    @Override\n" +
                "                    public int getCmd() {\n" +
                "                        return Hc.HC_Proto.#replace_big#;\n" +
                "                    }\n" +
                "\n" +
                "                    @Override\n" +
                "                    public Class protoClass() {\n" +
                "                        return Hc.#replace_big#.class;\n" +
                "                    }\n" +
                "\n" +
                "                },\n";

        // In the wrapper template, #replace_big# takes the field name, e.g. HC_LoginRsp, and
        // #replace_small# takes that name without HC_ and with a lower-case first letter,
        // loginRsp. The body therefore accesses hcProto.loginRsp and casts to Hc.HC_LoginRsp,
        // while #replace_func# takes one of the per-kind overrides. The Rsp overrides both read
        // and write baseRsp, Req only writes baseReq, and Inf and Push only read baseInf or
        // basePush.
        String rspFunc = "@Override public Hc.HC_BaseRsp getBaseRsp(Object proto) {return ((Hc.#replace_big#) proto).baseRsp;}\n" +
                "@Override public void setBaseRsp(Object proto, Hc.HC_BaseRsp baseRsp) { ((Hc.#replace_big#) proto).baseRsp = baseRsp;}";
        String reqFunc = "@Override public void setBaseReq(Object proto, Hc.HC_BaseReq baseReq) { ((Hc.#replace_big#) proto).baseReq = baseReq;}";
        String infFunc = "@Override public Hc.HC_BaseInf getBaseInf(Object proto) {return ((Hc.#replace_big#) proto).baseInf;}";
        String pushFunc = "@Override public Hc.HC_BasePush getBasePush(Object proto) {return ((Hc.#replace_big#) proto).basePush;}";

        System.out.printf("class name %s\n", classElement.getQualifiedName());

        StringBuilder wrapperBuilder = new StringBuilder();
        // Only the first implemented interface is inspected below; a class implementing none gets
        // no output file.
        if (classElement.getInterfaces().size() == 0) {
            System.err.printf("no implements of class %s", classElement.getQualifiedName());
            return;
        }
        TypeElement protoInterface = (TypeElement) (processingEnv.getTypeUtils()
                .asElement(classElement.getInterfaces().get(0)));
        // getAllMembers returns inherited members as well as declared ones, so a matching member
        // from a super-interface is also found.
        List<? extends Element> allMembers = processingEnv.getElementUtils().getAllMembers(protoInterface);
        //find superclass name
        System.out.printf("superclass name %s\n", protoInterface.getSimpleName());
        // hc部分数据
        for (Element el : allMembers) {
            System.out.printf("hc:%s\n", el.getSimpleName());
            // The test is a substring match, so every member whose name contains HC_Proto triggers
            // its own scan of the type found for it.
            if (el.getSimpleName().toString().indexOf("HC_Proto") >= 0) {
                TypeElement hcProto = findEnclosingTypeElement(el);
                // 所有的protoMember
                List<? extends Element> hcProtoMember = processingEnv.getElementUtils().getAllMembers(hcProto);
                // 对于supercalss ，遍历所有的hc对象
                for (Element hcCmd : hcProtoMember) {
                    String cmdName = hcCmd.getSimpleName().toString();
                    System.out.printf("hcCommand:%s\n", cmdName);
                    // Only fields whose names begin with HC_ become commands; methods, nested
                    // types and other fields are skipped.
                    if (hcCmd.getKind().equals(ElementKind.FIELD) && cmdName.indexOf("HC_") == 0) {
                        // find key
                        String funcString = "";
                        // The Rsp template is reused with only the lower-case word baseRsp
                        // swapped. The overrides therefore keep the names getBaseRsp and
                        // setBaseRsp and the HC_BaseRsp type, but read and write the message's
                        // baseInf field.
                        if (cmdName.equals("HC_UpdateMissionProgressInf") ||
                                cmdName.equals("HC_UpdateTailLightProgressInf") ||
                                cmdName.equals("HC_UpdateTailLightProgressInfV2")
                        ) {
                            // 这三个同时生成 baseInf 的 get 和 set
                            funcString = rspFunc.replace("#replace_big#", cmdName).replace("baseRsp", "baseInf");
                        } else {
                            // Checks run in this order and the first match wins, so a name
                            // containing both Req and Rsp is handled as a request; a name with
                            // none of the four words leaves funcString empty.
                            if (cmdName.toString().indexOf("Req") >= 0) {
                                funcString = reqFunc.replace("#replace_big#", cmdName);
                            } else if (cmdName.toString().indexOf("Rsp") >= 0) {
                                funcString = rspFunc.replace("#replace_big#", cmdName);
                            } else if (cmdName.toString().indexOf("Inf") >= 0) {
                                funcString = infFunc.replace("#replace_big#", cmdName);
                            } else if (cmdName.toString().indexOf("Push") >= 0) {
                                funcString = pushFunc.replace("#replace_big#", cmdName);
                            }
                        }

                        String smallCmd = toLowerCaseFirstOne(cmdName.replace("HC_", ""));

                        // An empty funcString means the field gets no wrapper, so that command is
                        // absent from both lookup maps of the written class.
                        if (funcString.length() > 0) {
                            // wrapper add
                            String wrapperString = commonWrapper.replace("#replace_func#", funcString);
                            wrapperString = wrapperString.replace("#replace_big#", cmdName);
                            wrapperString = wrapperString.replace("#replace_small#", smallCmd);

                            wrapperBuilder.append(wrapperString);
                        }
                    }
                }
            }
        }
        builder.append(String.format(lastString, wrapperBuilder.toString()));
        try {
            JavaFileObject jfo = processingEnv.getFiler().createSourceFile(classElement.getQualifiedName() + "_");
            Writer writer = jfo.openWriter();
            writer.write(builder.toString());
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // Write failures are only printed here, so they never reach the Messager and do not
            // mark the build as failed.
            e.printStackTrace();
        }
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnvironment) {
        System.out.print("begin");
        // An exception is reported as an error on its element, and the remaining annotated
        // elements in this round are still processed. Returning true claims HcProto for this processor.
        for (Element element : roundEnvironment.getElementsAnnotatedWith(HcProto.class)) {
            try {
                buildHCProto(element);
            } catch (Exception e) {
                e.printStackTrace();
                processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, String.valueOf(e), element);
            }
        }
        return true;
    }
}
