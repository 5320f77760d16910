#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_texture;
uniform float u_lower;
uniform float u_upper;

varying vec4 v_color;
varying vec2 v_texCoords;

// The glyph's distance to its edge is read from the alpha channel; the edge is smoothed between
// u_lower and u_upper.
void main() {
    float distance = texture2D(u_texture, v_texCoords).a;
    float alpha = smoothstep(u_lower, u_upper, distance);
    gl_FragColor = vec4(v_color.rgb, v_color.a * alpha);
}
