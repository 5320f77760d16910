#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_texture;
uniform float u_smoothing;
uniform vec4 u_outlineColor;
uniform vec4 u_colorTop;
uniform float u_y;
uniform float u_height;

varying vec4 v_color;
varying vec2 v_texCoords;
varying float v_y;

const float outlineEdge = 0.2;
const float fillEdge = 0.5;

// Inside the glyph the fill runs from the label's colour at its bottom to u_colorTop at its top;
// between the outline edge and the fill edge it takes the outline colour.
void main() {
    float distance = texture2D(u_texture, v_texCoords).a;
    float gradient = clamp((v_y - u_y) / max(u_height, 1.0), 0.0, 1.0);
    vec4 fill = mix(v_color, u_colorTop, gradient);
    float fillFactor = smoothstep(fillEdge - u_smoothing, fillEdge + u_smoothing, distance);
    vec4 color = mix(u_outlineColor, fill, fillFactor);
    float alpha = smoothstep(outlineEdge - u_smoothing, outlineEdge + u_smoothing, distance);
    gl_FragColor = vec4(color.rgb, color.a * alpha * v_color.a);
}
