// Stand-in for iwgang CountdownView (its served build lacks the members the code calls): display
// settings of a CountdownView, made by the nested builder.
package cn.iwgang.countdownview;

public class u5657u8db1u657cu640du54f3 {

    public static class u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 {
        public u5657u8db1u657cu640du54f3 唸丣橞嶯宫穛獘焒坢() {
            return new u5657u8db1u657cu640du54f3();
        }
    }
}
