/*
 * A lite protobuf message with an int of flags, a long sequence and two lists. Its shared default
 * instance is created and registered at class load, and the runtime reaches the schema, new
 * instances, builders and the default through dispatch.
 */
package unnamed;

public final class ProtoRecord extends LiteMessage {
   private static final ProtoRecord DEFAULT_INSTANCE;
   private int flags_;
   private long sequence_;
   private ProtoList primaryList_;
   private ProtoList secondaryList_;

   static {
      ProtoRecord instance = new ProtoRecord();
      DEFAULT_INSTANCE = instance;
      LiteMessage.registerDefault(ProtoRecord.class, instance);
   }

   public ProtoRecord() {
      // Both lists start as the shared empty list, so a fresh message never holds null lists.
      ProtoList emptyList = EmptyProtoList.EMPTY;
      this.primaryList_ = emptyList;
      this.secondaryList_ = emptyList;
   }

   @Override
   public final Object dispatch(int method, LiteMessage other) {
      // The method code minus one picks the case: 1 returns byte 1, 3 returns the schema info, 4
      // returns a new message, 5 returns a builder and 6 returns the default; 2 and every other
      // code throw.
      switch(method - 1) {
         case 0:
            return (byte)1;
         case 1:
         default:
            throw null;
         case 2:
            Object[] fieldInfo = new Object[]{"", "", "", ""};
            return new ProtoInfo(DEFAULT_INSTANCE, "", fieldInfo);
         case 3:
            return new ProtoRecord();
         case 4:
            return new ProtoBuilder2(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
      }
   }
}
