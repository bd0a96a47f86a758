/*
 * Decodes a JSON object into an ObjectValue, looking up each key's type in an ObjectType schema
 * and converting the node to the matching value. Text that does not parse as the expected type
 * mostly becomes NullValue. Nested objects are decoded recursively by a new JsonMapDeserializer
 * for the nested ObjectType. serialize always throws.
 */
package unnamed

class JsonMapDeserializer(val schema: ObjectType) : ValueSerializer<ObjectValue?> {
    override val descriptor: TypeDescriptor = run {
        SerializerFactory.stringSerializer(String.Companion)
        SerializerFactory.create(ElementSerializers.DEFAULT).descriptor
    }

    override fun serialize(encoder: ValueEncoder, value: ObjectValue?): Unit = error("no serialization is needed")

    override fun deserialize(decoder: ValueDecoder): ObjectValue? {
        // The decoder must be a JsonValueDecoder, or the cast throws.
        return ObjectValue(JsonNodes.asObject((decoder as JsonValueDecoder).decodeElement()).content
            .mapValues { (name, e) ->
                e as JsonNode
                // A key absent from the schema stops decoding with a SchemaException naming that
                // key.
                when (val type = schema.properties[name] ?: throw SchemaException("Couldn't find value \"$name\" in schema", listOf(name))) {
                    is BooleanType -> {
                        val bool = e.toString().toBooleanStrictOrNull()

                        if (bool != null) BooleanValue(bool) else NullValue
                    }
                    is NumberType -> {
                        val d = e.toString().toDoubleOrNull()
                        if (d != null) NumberValue(d) else NullValue
                    }
                    is IntegerType -> {
                        val asString = e.toString()
                        // "3.0" becomes 3, "3.5" throws, and text with a dot that is not a number
                        // becomes NullValue.
                        if (asString.contains(".")) {
                            val asDouble = asString.toDoubleOrNull()
                            if (asDouble != null && asDouble % 1.0 == 0.0)
                                IntegerValue(asDouble.toInt())
                            else {
                                if (asDouble != null)
                                    throw SchemaException("Incompatible value \"$name\" for schema", listOf(name))
                                else NullValue
                            }
                        } else {
                            val i = asString.toIntOrNull()
                            if (i != null) IntegerValue(i) else NullValue
                        }
                    }
                    is ObjectType -> {
                        // An empty object skips the nested decode.
                        JsonNodes.asObject(e).content.isEmpty() .let {
                            if (it) ObjectValue(mapOf())
                            else ObjectValue((JsonFormat.DEFAULT.decodeFromNode(JsonMapDeserializer(type), JsonNodes.asObject(e)) as ObjectValue).fields)
                        }
                    }
                    is StringType -> if (!JsonNodes.asPrimitive(e).isString()) NullValue else StringValue(e.toString().replace("\"", ""))
                    else -> {
                        // mapValues is inline, so return null leaves deserialize itself rather
                        // than one entry.
                        Unreachable.fail()
                        return null
                    }
                }
            }
        )
    }
}
